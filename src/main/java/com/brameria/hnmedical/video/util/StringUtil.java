/*
 * Blank-text check that trims before testing for emptiness.
 */
package com.brameria.hnmedical.video.util;

public class StringUtil {

    /**
     * True for null, "" and blank text.
     */
    public static boolean isNullOrEmpty(String text) {
        return text == null || text.trim().isEmpty();
    }
}
