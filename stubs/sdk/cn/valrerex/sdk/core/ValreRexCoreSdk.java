// Stand-in for the ValreRex video authorization SDK's ValreRexCoreSdk: the authorization service can't be
// had, so serviceAuth answers on the main thread, through its handler, SERVICE_UNAVAILABLE with no
// AuthInfo and no PlayExtResponse. It authorizes nothing: no play URL comes from it, and the app's own
// purchase and membership checks decide what plays.
package cn.valrerex.sdk.core;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;

import cn.valrerex.sdk.common.constants.ResultCode;
import cn.valrerex.sdk.service.auth.bean.Codec;
import cn.valrerex.sdk.service.auth.handler.ServiceAuthHandler;

public class ValreRexCoreSdk {

    private final Handler mainHandler = new Handler(Looper.getMainLooper());

    public ValreRexCoreSdk(Context context) {
    }

    public void serviceAuth(Context context, final String contentId, String contentType, Codec codec,
                            final ServiceAuthHandler handler) {
        if (handler == null) {
            return;
        }
        mainHandler.post(new Runnable() {
            @Override
            public void run() {
                handler.onResult(ResultCode.SERVICE_UNAVAILABLE.name(), "鉴权服务不可用", null, null);
            }
        });
    }
}
