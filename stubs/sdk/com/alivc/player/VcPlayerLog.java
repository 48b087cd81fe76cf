// Stand-in for the AliVc player SDK's VcPlayerLog: writes to android.util.Log once enableLog was called.
package com.alivc.player;

import android.util.Log;

public class VcPlayerLog {

    private static volatile boolean enabled;

    public static void enableLog() {
        enabled = true;
    }

    public static void d(String tag, String msg) {
        if (enabled) {
            Log.d(tag, String.valueOf(msg));
        }
    }
}
