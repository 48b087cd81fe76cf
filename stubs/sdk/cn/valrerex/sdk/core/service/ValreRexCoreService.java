// Stand-in for the ValreRex video authorization SDK's ValreRexCoreService: init sets up the SDK locally
// (nothing to reach) and calls the handler back at once, before returning, with SUCCESS and the SDK
// instance. The key is not checked: the stand-in has nothing to check it against.
package cn.valrerex.sdk.core.service;

import android.content.Context;

import cn.valrerex.sdk.common.constants.ResultCode;
import cn.valrerex.sdk.core.ValreRexCoreSdk;
import cn.valrerex.sdk.core.handler.ValreRexCoreHandler;

public class ValreRexCoreService {

    public static void init(Context context, ValreRexCoreHandler handler, String rsaKey) {
        ValreRexCoreSdk sdk = new ValreRexCoreSdk(context);
        if (handler != null) {
            handler.initCallback(ResultCode.SUCCESS.name(), "初始化成功", sdk);
        }
    }
}
