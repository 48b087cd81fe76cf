/*
 * Wraps android.util.Log with one fixed tag and a global switch; e, d and v all write through
 * Log.e, and all return silently once setDebugModel(false) is called.
 */
package com.brameria.hnmedical.util;

import android.util.Log;

public class LogUtil {


    private static final String TAG = "callback";
    private static boolean debug=true;

    public static void setDebugModel(boolean debug) {
        LogUtil.debug = debug;
    }

    public static void e(String s) {
        if (!debug)
            return;

        Log.e(TAG, s);

    }

    public static void d(String s) {
        if (!debug)
            return;

        Log.e(TAG, s);

    }

    public static void v(String s) {
        if (!debug)
            return;
        Log.e(TAG, s);

    }


}
