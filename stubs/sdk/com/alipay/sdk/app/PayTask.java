// Stand-in for the Alipay client SDK's PayTask: no Alipay app or cashier can be reached here, so pay()
// waits briefly (as the cashier would open and close) and answers that the payment was not made: the
// result string "resultStatus={6001};memo={操作已经取消。};result={}" (cancelled by the user), or
// resultStatus 4001 (bad parameters) for an empty order string. Only a test's own call to the hook
// setNextResult(String) can make the next pay() answer something else (for example a paid 9000);
// nothing in the app calls it.
package com.alipay.sdk.app;

import android.app.Activity;
import android.text.TextUtils;

public class PayTask {

    private static final String VERSION = "15.0.0-standin";
    private static final long CASHIER_MILLIS = 300;

    private static String nextResult;

    /**
     * The activity is ignored in this stub; the Alipay SDK uses it to open its cashier.
     */
    public PayTask(Activity activity) {
    }

    /** Blocks the calling thread (never call it on the main thread) and returns the result string. */
    public String pay(String orderInfo, boolean isShowPayLoading) {
        try {
            Thread.sleep(CASHIER_MILLIS);
        } catch (InterruptedException e) {
            Thread.currentThread().interrupt();
        }
        synchronized (PayTask.class) {
            if (TextUtils.isEmpty(orderInfo)) {
                return result("4001", "参数错误");
            }
            if (nextResult != null) {
                String r = nextResult;
                nextResult = null;
                return r;
            }
        }
        return result("6001", "操作已经取消。");
    }

    public String getVersion() {
        // Fixed here; the Alipay SDK returns the version of the SDK in the app.
        return VERSION;
    }

    private static String result(String status, String memo) {
        return "resultStatus={" + status + "};memo={" + memo + "};result={}";
    }

    /** Test hook: the result string the next pay() returns (once). Not used by the app. */
    public static synchronized void setNextResult(String result) {
        nextResult = result;
    }
}
