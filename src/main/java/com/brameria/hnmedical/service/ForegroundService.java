/*
 * Does nothing when started and refuses binding; its only effect is that it runs.
 */
package com.brameria.hnmedical.service;

import android.app.Service;
import android.content.Intent;
import android.os.IBinder;

/**
 * Started by MainActivity while the app is open and stopped when the user leaves it; it keeps the
 * process ranked as having a running service.
 */
public class ForegroundService extends Service {

    @Override
    public IBinder onBind(Intent intent) {
        return null;
    }

    @Override
    public int onStartCommand(Intent intent, int flags, int startId) {
        // The system does not restart it after killing the process.
        return START_NOT_STICKY;
    }
}
