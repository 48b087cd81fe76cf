/*
 * Produces bitmaps for two jobs: the app icon, which is decoded from resources and copied once to
 * a PNG in the share folder so share screens have a file path, and camera photos turned upright.
 * readPictureDegree reads the angle a photo needs from its EXIF tag, and rotatingImageView applies
 * such an angle to a freshly decoded copy, so callers pass the first's result to the second. The
 * class keeps no state apart from the share file on disk.
 */
package com.brameria.hnmedical.util;

import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Matrix;
import android.media.ExifInterface;

import com.brameria.hnmedical.R;
import com.brameria.hnmedical.application.HNApplication;
import com.brameria.hnmedical.content.Content;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.OutputStream;

/**
 * Bitmap helpers: the share icon and the rotation of camera photos.
 */
public class BitmapUtil {

    private static final String SHARE_ICON = "ic_hnmedical.png";

    /**
     * The app icon, for sharing. It is also kept as Content.FILE_PATH_SHARE/ic_hnmedical.png,
     * the image path the share screens hand on.
     */
    public static Bitmap getIconBitmapPNG() {
        // The icon is decoded again on every call, but the file below is written only when it is
        // missing, so a file already there is never replaced, even if the icon resource changes.
        Bitmap bitmap = BitmapFactory.decodeResource(HNApplication.app.getResources(), R.mipmap.icon_app);
        File file = new File(Content.FILE_PATH_SHARE, SHARE_ICON);
        if (bitmap != null && !file.exists()) {
            // If the folder cannot be made, the stream constructor throws and the error is only
            // logged; the decoded bitmap is still returned.
            file.getParentFile().mkdirs();
            OutputStream out = null;
            try {
                out = new FileOutputStream(file);
                // PNG is lossless, so the quality of 100 has no effect here.
                bitmap.compress(Bitmap.CompressFormat.PNG, 100, out);
            } catch (IOException e) {
                LogUtil.e("BitmapUtil: " + e);
            } finally {
                if (out != null) {
                    try {
                        out.close();
                    } catch (IOException ignored) {
                    }
                }
            }
        }
        return bitmap;
    }

    /**
     * The rotation (0, 90, 180 or 270 degrees) that the photo's EXIF data asks for.
     */
    public static int readPictureDegree(String path) {
        try {
            ExifInterface exif = new ExifInterface(path);
            int orientation = exif.getAttributeInt(ExifInterface.TAG_ORIENTATION, ExifInterface.ORIENTATION_NORMAL);
            switch (orientation) {
                case ExifInterface.ORIENTATION_ROTATE_90:
                    return 90;
                case ExifInterface.ORIENTATION_ROTATE_180:
                    return 180;
                case ExifInterface.ORIENTATION_ROTATE_270:
                    return 270;
                // Normal, unknown, mirrored and transposed orientations all map to 0, so only the
                // three pure rotations change the result.
                default:
                    return 0;
            }
        } catch (IOException e) {
            LogUtil.e("BitmapUtil: " + e);
            return 0;
        }
    }

    /**
     * The photo at path turned by angle degrees; null when it cannot be read.
     */
    public static Bitmap rotatingImageView(int angle, String path) {
        // The file is decoded at full size; for example, a 4000x3000 photo turned by 90 comes back
        // as 3000x4000.
        Bitmap bitmap = BitmapFactory.decodeFile(path);
        if (bitmap == null || angle == 0) return bitmap;
        Matrix matrix = new Matrix();
        matrix.postRotate(angle);
        Bitmap rotated = Bitmap.createBitmap(bitmap, 0, 0, bitmap.getWidth(), bitmap.getHeight(), matrix, true);
        // createBitmap may hand back its own input when the matrix changes nothing, so the source
        // is recycled only when a new bitmap was made; otherwise the returned bitmap would already
        // be dead.
        if (rotated != bitmap) {
            bitmap.recycle();
        }
        return rotated;
    }
}
