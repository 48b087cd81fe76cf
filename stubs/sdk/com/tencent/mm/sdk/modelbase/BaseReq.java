// Stand-in for the WeChat open SDK's BaseReq: a request sent to the WeChat client.
package com.tencent.mm.sdk.modelbase;

public abstract class BaseReq {

    public String transaction;

    public abstract int getType();
}
