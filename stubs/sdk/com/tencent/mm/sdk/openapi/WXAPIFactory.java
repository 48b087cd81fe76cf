// Stand-in for the WeChat open SDK's WXAPIFactory and its IWXAPI: the WeChat client isn't installed
// here, so by default isWXAppInstalled/isWXAppSupportAPI are false, getWXAppSupportAPI is 0,
// registerApp and sendReq return false and nothing is sent. Only a test's own call to the hook
// setTestClient(Integer) puts in a simulated client: sendReq(PayReq) then opens the app's
// <package>.wxapi.WXPayEntryActivity (as WeChat does) with a PayResp of the given errCode (0 paid,
// -1 failed, -2 cancelled), which handleIntent hands to the IWXAPIEventHandler. Nothing in the app calls it.
package com.tencent.mm.sdk.openapi;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;

import com.tencent.mm.sdk.modelbase.BaseReq;
import com.tencent.mm.sdk.modelpay.PayReq;
import com.tencent.mm.sdk.modelpay.PayResp;

public class WXAPIFactory {

    private static final String EXTRA_TYPE = "wxapi_standin_type";
    private static final String EXTRA_ERR_CODE = "wxapi_standin_errcode";
    private static final String EXTRA_ERR_STR = "wxapi_standin_errstr";
    private static final String EXTRA_TRANSACTION = "wxapi_standin_transaction";
    private static final String EXTRA_PREPAY_ID = "wxapi_standin_prepayid";
    private static final String EXTRA_EXT_DATA = "wxapi_standin_extdata";
    /** The API level the simulated client reports (one that can pay). */
    private static final int SIMULATED_CLIENT_API = 0x26000000;

    /** null: no WeChat client; otherwise the errCode the simulated client answers every payment with. */
    private static volatile Integer testClientPayErrCode;

    /**
     * The appId is ignored here, while the SDK's API keeps it for its requests.
     */
    public static IWXAPI createWXAPI(Context context, String appId) {
        return new StandInApi(context);
    }

    /**
     * Test hook: null removes the WeChat client (the default); a value installs a simulated client
     * that answers each PayReq with that errCode. Not used by the app.
     */
    public static void setTestClient(Integer payErrCode) {
        testClientPayErrCode = payErrCode;
    }

    private static class StandInApi implements IWXAPI {
        private final Context context;

        StandInApi(Context context) {
            this.context = context;
        }

        @Override
        public boolean registerApp(String appId) {
            return isWXAppInstalled();
        }

        @Override
        public boolean isWXAppInstalled() {
            return testClientPayErrCode != null;
        }

        @Override
        public boolean isWXAppSupportAPI() {
            return isWXAppInstalled();
        }

        @Override
        public int getWXAppSupportAPI() {
            return isWXAppInstalled() ? SIMULATED_CLIENT_API : 0;
        }

        @Override
        public boolean sendReq(BaseReq req) {
            Integer errCode = testClientPayErrCode;
            if (errCode == null || context == null || !(req instanceof PayReq)) {
                return false;
            }
            PayReq pay = (PayReq) req;
            String pkg = context.getPackageName();
            Intent intent = new Intent();
            intent.setClassName(pkg, pkg + ".wxapi.WXPayEntryActivity");
            intent.putExtra(EXTRA_TYPE, pay.getType());
            intent.putExtra(EXTRA_ERR_CODE, errCode.intValue());
            intent.putExtra(EXTRA_ERR_STR, errCode.intValue() == 0 ? null : (errCode.intValue() == -2 ? "用户取消" : "支付失败"));
            intent.putExtra(EXTRA_TRANSACTION, pay.transaction);
            intent.putExtra(EXTRA_PREPAY_ID, pay.prepayId);
            intent.putExtra(EXTRA_EXT_DATA, pay.extData);
            if (!(context instanceof Activity)) {
                intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
            }
            context.startActivity(intent);
            return true;
        }

        @Override
        public boolean handleIntent(Intent intent, IWXAPIEventHandler handler) {
            if (intent == null || handler == null || !intent.hasExtra(EXTRA_TYPE)
                    || intent.getIntExtra(EXTRA_TYPE, 0) != PayReq.TYPE_PAY) {
                return false;
            }
            PayResp resp = new PayResp();
            resp.errCode = intent.getIntExtra(EXTRA_ERR_CODE, -1);
            resp.errStr = intent.getStringExtra(EXTRA_ERR_STR);
            resp.transaction = intent.getStringExtra(EXTRA_TRANSACTION);
            resp.prepayId = intent.getStringExtra(EXTRA_PREPAY_ID);
            resp.extData = intent.getStringExtra(EXTRA_EXT_DATA);
            handler.onResp(resp);
            return true;
        }
    }
}
