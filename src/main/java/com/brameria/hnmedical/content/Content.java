/*
 * Fixes once, at class load, the folder for share files.
 */
package com.brameria.hnmedical.content;

import android.content.Context;
import android.os.Environment;

import com.brameria.hnmedical.application.HNApplication;

import java.io.File;

/**
 * App-wide paths.
 */
public class Content {

    /**
     * Folder of the files handed to the share screens (the app icon as ic_hnmedical.png, written
     * by BitmapUtil.getIconBitmapPNG).
     */
    public static final String FILE_PATH_SHARE = sharePath();

    /**
     * Tries the app's external files dir, then its internal files dir, then a folder on shared
     * storage when no context is set yet.
     */
    private static String sharePath() {
        Context context = HNApplication.context;
        File base = context == null ? null : context.getExternalFilesDir(null);
        if (base == null && context != null) {
            base = context.getFilesDir();
        }
        if (base == null) {
            base = new File(Environment.getExternalStorageDirectory(), "hnmedical");
        }
        // Only builds the path; the folder itself is not created here.
        return new File(base, "share").getAbsolutePath();
    }
}
