/*
 * Process-wide singleton holding open activities in start order, so the newest is on top and all
 * can be closed at once.
 */
package com.brameria.hnmedical.util;

import android.app.Activity;

import java.util.Stack;

/**
 * The stack of open screens; each screen adds itself when it starts and leaves in onDestroy.
 */
public class AppManager {

    private static AppManager instance;
    /**
     * Stack is a synchronized Vector, but the methods also lock the manager so that check-then-act
     * steps stay atomic.
     */
    private final Stack<Activity> activityStack = new Stack<Activity>();

    private AppManager() {
    }

    public static synchronized AppManager getAppManager() {
        if (instance == null) {
            instance = new AppManager();
        }
        return instance;
    }

    public synchronized void addActivity(Activity activity) {
        // Adding the same screen twice keeps one entry.
        if (activity != null && !activityStack.contains(activity)) {
            activityStack.add(activity);
        }
    }

    /**
     * The screen added last, or null when none is open.
     */
    public synchronized Activity currentActivity() {
        return activityStack.isEmpty() ? null : activityStack.lastElement();
    }

    /**
     * Takes the screen off the stack and finishes it unless it is already finishing.
     */
    public synchronized void finishActivity(Activity activity) {
        if (activity == null) return;
        // Removed first, so the screen's own removal in onDestroy finds nothing left to remove.
        activityStack.remove(activity);
        if (!activity.isFinishing()) {
            activity.finish();
        }
    }

    public synchronized void finishAllActivity() {
        while (!activityStack.isEmpty()) {
            // Pops from the top, so screens finish newest first and the stack ends empty.
            Activity activity = activityStack.pop();
            if (activity != null && !activity.isFinishing()) {
                activity.finish();
            }
        }
    }
}
