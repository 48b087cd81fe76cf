/*
 * Writes a bitmap to an image folder owned by the app and returns the new file's path. External
 * app storage is preferred, with internal storage used when external storage is not available.
 */
package com.brameria.hnmedical.util;

import android.content.Context;
import android.graphics.Bitmap;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;

/**
 * Files the app writes.
 */
public class FileUtil {

    /**
     * Saves the bitmap in the app's picture folder under a new name ending in name (PNG when name
     * ends in .png, else JPEG) and returns its path; null when it cannot be written.
     */
    public static String saveFile(Context context, String name, Bitmap bitmap) {
        if (bitmap == null) return null;
        File dir = context.getExternalFilesDir("images");
        if (dir == null) {
            dir = new File(context.getFilesDir(), "images");
        }
        // The result of mkdirs is ignored: if the folder cannot be made, opening the stream throws
        // and the method returns null.
        dir.mkdirs();
        // The current time in milliseconds is prefixed so repeated saves under one name get
        // distinct files; for example, name a.png at 123 ms gives 123a.png. A null name gives a
        // file ending in "null", saved as JPEG.
        File file = new File(dir, System.currentTimeMillis() + name);
        boolean png = name != null && name.toLowerCase().endsWith(".png");
        FileOutputStream out = null;
        try {
            out = new FileOutputStream(file);
            // The quality of 90 affects JPEG only; PNG ignores it.
            bitmap.compress(png ? Bitmap.CompressFormat.PNG : Bitmap.CompressFormat.JPEG, 90, out);
            out.flush();
            return file.getAbsolutePath();
        } catch (IOException e) {
            LogUtil.e("FileUtil: " + e);
            return null;
        } finally {
            if (out != null) {
                try {
                    out.close();
                } catch (IOException ignored) {
                }
            }
        }
    }
}
