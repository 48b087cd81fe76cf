/*
 * downLoadFile runs on a worker thread, streams the URL into a fixed file and posts every dialog
 * change to the main looper. The caller then passes the returned file to openFile, which starts
 * the installer through a content URI or, on older systems, a file URI. Progress and maximum are
 * counted in whole megabytes.
 */
package com.brameria.hnmedical.util;

import android.app.Activity;
import android.app.ProgressDialog;
import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.os.Build;
import android.os.Environment;
import android.os.Handler;
import android.os.Looper;
import android.support.v4.content.FileProvider;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.HttpURLConnection;
import java.net.URL;

/**
 * Downloads a new version's APK while the given dialog shows the progress in MB, and hands the
 * file to the system installer.
 */
public class AppUpdateUtil {

    private static final int MB = 1024 * 1024;
    /**
     * Authority of the app's FileProvider (manifest), through which the installer reads the APK.
     */
    public static final String FILE_PROVIDER = "com.brameria.hnmedical.fileprovider";

    private final ProgressDialog progressDialog;
    /**
     * ProgressDialog may only be touched on the main thread, so all changes go through this
     * handler.
     */
    private final Handler mainHandler = new Handler(Looper.getMainLooper());

    public AppUpdateUtil(ProgressDialog progressDialog) {
        this.progressDialog = progressDialog;
    }

    /**
     * Blocks (call it off the main thread). Returns the downloaded file, or null when the download
     * fails. The dialog is closed at the end either way.
     */
    public File downLoadFile(String url) {
        Context context = progressDialog.getContext();
        // App-specific storage needs no storage permission; the internal dir is the fallback when
        // external storage is unavailable.
        File dir = context.getExternalFilesDir(Environment.DIRECTORY_DOWNLOADS);
        if (dir == null) {
            dir = new File(context.getFilesDir(), "download");
        }
        dir.mkdirs();
        // Same name every time, so a new download overwrites the previous one.
        File file = new File(dir, "hnmedical_update.apk");
        HttpURLConnection connection = null;
        InputStream in = null;
        OutputStream out = null;
        try {
            connection = (HttpURLConnection) new URL(url).openConnection();
            connection.setConnectTimeout(20 * 1000);
            connection.setReadTimeout(20 * 1000);
            if (connection.getResponseCode() != HttpURLConnection.HTTP_OK) {
                LogUtil.e("AppUpdateUtil: HTTP " + connection.getResponseCode());
                return null;
            }
            // -1 when the server sends no length, which turns off the size check after the loop.
            final int length = connection.getContentLength();
            post(new Runnable() {
                @Override
                public void run() {
                    // Rounds up to whole MB: 5,500,000 bytes gives (5,500,000 + 1,048,575) /
                    // 1,048,576 = 6; with no length, the maximum stays 0.
                    progressDialog.setMax(length > 0 ? Math.max(1, (length + MB - 1) / MB) : 0);
                    progressDialog.setProgress(0);
                }
            });
            in = connection.getInputStream();
            out = new FileOutputStream(file);
            byte[] buffer = new byte[8192];
            long total = 0;
            int lastMb = 0;
            int n;
            while ((n = in.read(buffer)) != -1) {
                out.write(buffer, 0, n);
                total += n;
                final int mb = (int) (total / MB);
                // Posts only when a new megabyte is crossed, so a 6 MB file queues about six
                // updates instead of one per 8 KB read.
                if (mb != lastMb) {
                    lastMb = mb;
                    post(new Runnable() {
                        @Override
                        public void run() {
                            progressDialog.setProgress(mb);
                        }
                    });
                }
            }
            out.flush();
            // A stream that ended early is treated as failed, and its partial file is deleted.
            if (length > 0 && total != length) {
                LogUtil.e("AppUpdateUtil: incomplete download");
                file.delete();
                return null;
            }
            return file;
        } catch (IOException e) {
            LogUtil.e("AppUpdateUtil: " + e);
            file.delete();
            return null;
        } finally {
            close(in);
            close(out);
            if (connection != null) connection.disconnect();
            // Runs on every path, including the early return on a non-200 status, so the dialog is
            // always dismissed.
            post(new Runnable() {
                @Override
                public void run() {
                    if (progressDialog.isShowing()) progressDialog.dismiss();
                }
            });
        }
    }

    /**
     * Opens the system installer on the APK.
     */
    public void openFile(File file, Activity activity) {
        Intent intent = new Intent(Intent.ACTION_VIEW);
        Uri uri;
        // From Android 7 a file URI handed to another app throws, so the installer gets a content
        // URI plus read permission.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.N) {
            uri = FileProvider.getUriForFile(activity, FILE_PROVIDER, file);
            intent.addFlags(Intent.FLAG_GRANT_READ_URI_PERMISSION);
        } else {
            uri = Uri.fromFile(file);
        }
        intent.setDataAndType(uri, "application/vnd.android.package-archive");
        // Starts the installer in its own task.
        intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        activity.startActivity(intent);
    }

    private void post(Runnable r) {
        mainHandler.post(r);
    }

    private static void close(java.io.Closeable c) {
        // Null streams from an early failure are skipped, and close errors are ignored since the
        // outcome is already decided.
        if (c == null) return;
        try {
            c.close();
        } catch (IOException ignored) {
        }
    }
}
