// Stand-in for the ValreRex video authorization SDK's ValreRexCoreHandler: receives the result of
// ValreRexCoreService.init together with the SDK instance.
package cn.valrerex.sdk.core.handler;

import cn.valrerex.sdk.core.ValreRexCoreSdk;

public interface ValreRexCoreHandler {
    void initCallback(String resultCode, String resultMsg, ValreRexCoreSdk sdk);
}
