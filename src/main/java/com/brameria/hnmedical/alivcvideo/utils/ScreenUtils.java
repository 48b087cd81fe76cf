package com.brameria.hnmedical.alivcvideo.utils;

import android.content.Context;

/**
 * Screen measures for the player screens.
 */
public class ScreenUtils {

    /**
     * Screen width in pixels.
     */
    public static int getWidth(Context context) {
        return context.getResources().getDisplayMetrics().widthPixels;
    }
}
