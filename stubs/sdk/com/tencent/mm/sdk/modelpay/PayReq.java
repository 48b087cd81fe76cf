// Stand-in for the WeChat open SDK's PayReq: a payment request carrying the server-signed order.
package com.tencent.mm.sdk.modelpay;

import com.tencent.mm.sdk.modelbase.BaseReq;

public class PayReq extends BaseReq {

    /** The command type of a payment, as BaseReq/BaseResp.getType() give it. */
    public static final int TYPE_PAY = 5;

    public String appId;
    public String partnerId;
    public String prepayId;
    public String nonceStr;
    public String timeStamp;
    public String packageValue;
    public String sign;
    public String extData;

    @Override
    public int getType() {
        // The SDK's PayReq returns ConstantsAPI.COMMAND_PAY_BY_WX here.
        return TYPE_PAY;
    }
}
