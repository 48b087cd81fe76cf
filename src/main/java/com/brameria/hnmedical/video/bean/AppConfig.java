/*
 * Builds the AppInfo sent with the video requests from fixed constants, plus the running system's
 * Android release and the installed package's version code.
 */
package com.brameria.hnmedical.video.bean;

import android.content.Context;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.os.Build;

/**
 * The app description sent with the video requests (see HNApplication.getAuthJsonObject).
 */
public class AppConfig {

    /**
     * The app's key with the backend: none ships with the source, this is a named placeholder.
     */
    public static final String APP_KEY = "HN_APP_KEY_PLACEHOLDER";
    /**
     * The secret a guest's crc is made with: a named placeholder.
     */
    public static final String GUEST_CRC_SECRET = "HN_GUEST_CRC_PLACEHOLDER";
    /**
     * The uid sent while nobody is logged in.
     */
    public static final String GUEST_UID = "0";
    /**
     * Version of the request format.
     */
    public static final String API_VER = "1.0";

    /**
     * Returns a new object on each call, with uid and crc always set to the guest values.
     * versionCode is a deprecated field, hence the suppression. If the package cannot be found,
     * the version code is 0.
     */
    @SuppressWarnings("deprecation")
    public static AppInfo getAppConfigInfo(Context context) {
        AppInfo info = new AppInfo();
        info.appKey = APP_KEY;
        info.os = "android";
        info.osVersion = Build.VERSION.RELEASE;
        info.ver = API_VER;
        info.uid = GUEST_UID;
        info.crc = GUEST_CRC_SECRET;
        try {
            PackageInfo pi = context.getPackageManager().getPackageInfo(context.getPackageName(), 0);
            info.appVersionCode = pi.versionCode;
        } catch (PackageManager.NameNotFoundException e) {
            info.appVersionCode = 0;
        }
        return info;
    }
}
