/*
 * Identifies this device. getDeviceId returns an id cached in private preferences after the first
 * call, taken from ANDROID_ID or else generated randomly. getDeviceName builds a readable
 * maker-and-model label from Build.
 */
package com.brameria.hnmedical.util;

import android.content.Context;
import android.content.SharedPreferences;
import android.os.Build;
import android.provider.Settings;
import android.text.TextUtils;

import java.util.UUID;

/**
 * This device as the account's device list shows it.
 */
public class DeviceUtil {

    private static final String PREFS = "hn_device";
    private static final String KEY_ID = "deviceId";

    /**
     * A stable id of this device: ANDROID_ID, or a random id kept in the app's preferences when
     * there is none.
     */
    public static synchronized String getDeviceId(Context context) {
        SharedPreferences prefs = context.getApplicationContext().getSharedPreferences(PREFS, Context.MODE_PRIVATE);
        String id = prefs.getString(KEY_ID, null);
        // Once stored, the id never changes for this install, even if ANDROID_ID would now read
        // differently; the lock keeps two first calls from storing two ids.
        if (!TextUtils.isEmpty(id)) return id;
        id = Settings.Secure.getString(context.getContentResolver(), Settings.Secure.ANDROID_ID);
        // An empty ANDROID_ID, or the one fixed value checked here, is replaced by a random UUID
        // with its dashes removed, giving 32 hex characters.
        if (TextUtils.isEmpty(id) || "9774d56d682e549c".equals(id)) {
            id = UUID.randomUUID().toString().replace("-", "");
        }
        prefs.edit().putString(KEY_ID, id).apply();
        return id;
    }

    /**
     * Maker and model, e.g. "Xiaomi MI 8".
     */
    public static String getDeviceName() {
        String maker = Build.MANUFACTURER == null ? "" : Build.MANUFACTURER;
        String model = Build.MODEL == null ? "" : Build.MODEL;
        // An empty maker matches every model, so only the model is returned. A model that already
        // begins with the maker's name is not prefixed a second time.
        if (model.toLowerCase().startsWith(maker.toLowerCase())) {
            return model;
        }
        return (maker + " " + model).trim();
    }
}
