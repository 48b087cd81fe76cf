// Stand-in for the WeChat open SDK's BaseResp: the WeChat client's answer; errCode 0 ok, -1 failed,
// -2 cancelled by the user.
package com.tencent.mm.sdk.modelbase;

public abstract class BaseResp {

    /**
     * The SDK keeps these codes in BaseResp.ErrCode.
     */
    public static final int ERR_OK = 0;
    public static final int ERR_COMM = -1;
    public static final int ERR_USER_CANCEL = -2;

    public int errCode;
    public String errStr;
    public String transaction;

    public abstract int getType();
}
