/*
 * Debounces taps app-wide with one shared timestamp: any call within 800 ms of the last accepted
 * one counts as a double click, whichever view it came from.
 */
package com.brameria.hnmedical.util;

/**
 * Guards against a second tap while the first one is being handled.
 */
public class CommonUtils {

    private static final long MIN_INTERVAL = 800;
    private static long lastClickTime;

    /**
     * True when the previous call was less than 800 ms ago.
     */
    public static synchronized boolean isFastDoubleClick() {
        long now = System.currentTimeMillis();
        long since = now - lastClickTime;
        // For example, after a call accepted at 1000 ms, a call at 1500 is rejected without moving
        // the time, and one at 1850 is accepted. A negative gap from a clock change is accepted.
        if (since >= 0 && since < MIN_INTERVAL) {
            return true;
        }
        lastClickTime = now;
        return false;
    }
}
