/*
 * Shows a short toast through HNApplication.app, so callers need no Context.
 */
package com.brameria.hnmedical.util;

import android.widget.Toast;

import com.brameria.hnmedical.application.HNApplication;

public class ToastUtil {

    public static void show(String msg) {
        Toast.makeText(HNApplication.app, msg, Toast.LENGTH_SHORT).show();
    }

}
