// Stand-in for the ValreRex video authorization SDK's ServiceAuthHandler: receives a serviceAuth answer.
package cn.valrerex.sdk.service.auth.handler;

import cn.valrerex.sdk.service.auth.bean.AuthInfo;
import cn.valrerex.sdk.service.auth.bean.PlayExtResponse;

public interface ServiceAuthHandler {
    void onResult(String resultCode, String resultMsg, AuthInfo authInfo, PlayExtResponse playExtResponse);
}
