/*
 * Thin wrappers: connectivity comes from NetUtils.isConnected, the "IMEI" from
 * DeviceUtil.getDeviceId, and the IMSI is always null.
 */
package com.brameria.hnmedical.video.util;

import android.content.Context;

import com.brameria.hnmedical.util.DeviceUtil;
import com.brameria.hnmedical.util.NetUtils;

/**
 * Network and device identity for the video requests. The app holds no phone permission, so the
 * device id stands in for the IMEI and there is no IMSI.
 */
public class NetUtil {

    public static boolean isNetDeviceAvailable(Context context) {
        return NetUtils.isConnected(context);
    }

    /**
     * This device's stable id (DeviceUtil.getDeviceId).
     */
    public static String getIMEI(Context context) {
        return DeviceUtil.getDeviceId(context);
    }

    /**
     * Not readable without the phone permission: null.
     */
    public static String getIMSI(Context context) {
        // Always null, so every caller has to accept a missing IMSI.
        return null;
    }
}
