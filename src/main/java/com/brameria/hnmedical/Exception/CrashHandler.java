/*
 * Installs itself as the process-wide handler for uncaught exceptions and keeps whatever handler
 * was there before. When a thread dies, it builds a text report (time, device, thread name, stack
 * trace), logs it, writes it to a new file and then passes the same thread and exception on to the
 * earlier handler. init must run before a crash for a report to be saved, because save does
 * nothing without a context.
 */
package com.brameria.hnmedical.Exception;

import android.content.Context;
import android.os.Build;
import android.util.Log;

import java.io.File;
import java.io.FileWriter;
import java.io.IOException;
import java.io.PrintWriter;
import java.io.StringWriter;
import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.Locale;

/**
 * Writes an uncaught exception to a file in the app's cache (crash/) and logs it, then lets the
 * previous handler end the process as usual.
 */
public class CrashHandler implements Thread.UncaughtExceptionHandler {

    private static final String TAG = "CrashHandler";
    private static CrashHandler instance;

    private Context context;
    private Thread.UncaughtExceptionHandler defaultHandler;

    private CrashHandler() {
    }

    public static synchronized CrashHandler getInstance() {
        if (instance == null) {
            instance = new CrashHandler();
        }
        return instance;
    }

    public void init(Context context) {
        // The application context is kept so the cache directory can still be reached after the
        // screen that called init is gone; the given context is used only when it has none.
        this.context = context.getApplicationContext() != null ? context.getApplicationContext() : context;
        Thread.UncaughtExceptionHandler current = Thread.getDefaultUncaughtExceptionHandler();
        // Without this check a second init would store this object as its own earlier handler, and
        // uncaughtException would then keep calling itself.
        if (current != this) {
            defaultHandler = current;
            Thread.setDefaultUncaughtExceptionHandler(this);
        }
    }

    @Override
    public void uncaughtException(Thread thread, Throwable ex) {
        StringWriter sw = new StringWriter();
        PrintWriter pw = new PrintWriter(sw);
        pw.println("time: " + new SimpleDateFormat("yyyy-MM-dd HH:mm:ss", Locale.CHINA).format(new Date()));
        pw.println("device: " + Build.MANUFACTURER + " " + Build.MODEL + ", Android " + Build.VERSION.RELEASE);
        pw.println("thread: " + thread.getName());
        ex.printStackTrace(pw);
        pw.flush();
        String report = sw.toString();
        Log.e(TAG, report);
        // The report is logged and saved before the earlier handler runs, since that handler may
        // end the process.
        save(report);
        if (defaultHandler != null) {
            defaultHandler.uncaughtException(thread, ex);
        }
    }

    private void save(String report) {
        if (context == null) return;
        File dir = new File(context.getCacheDir(), "crash");
        dir.mkdirs();
        // A file name built from the current time in milliseconds gives each crash its own file,
        // so earlier reports are not overwritten.
        File file = new File(dir, "crash-" + System.currentTimeMillis() + ".log");
        FileWriter writer = null;
        try {
            writer = new FileWriter(file);
            writer.write(report);
        } catch (IOException e) {
            // A failed write is only logged; the exception still goes on to the earlier handler
            // below.
            Log.e(TAG, "cannot write the crash report", e);
        } finally {
            if (writer != null) {
                try {
                    writer.close();
                } catch (IOException ignored) {
                }
            }
        }
    }
}
