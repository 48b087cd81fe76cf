/*
 * Small stateless text helpers used across the app: MD5 hashing, splitting image fields,
 * full-width conversion, counting and checking characters, formatting durations, and null-safe
 * defaults.
 */
package com.brameria.hnmedical.util;

import java.nio.charset.Charset;
import java.security.MessageDigest;
import java.security.NoSuchAlgorithmException;
import java.util.ArrayList;
import java.util.List;

/**
 * Text helpers.
 */
public class StringUtil {

    /**
     * Separator between the image paths of a post's img/img2 field.
     */
    public static final String IMAGE_SEPARATOR = ",";

    /**
     * Lower-case hex MD5 of the UTF-8 text (passwords are sent hashed).
     */
    public static String md5(String text) {
        if (text == null) return null;
        try {
            MessageDigest digest = MessageDigest.getInstance("MD5");
            byte[] bytes = digest.digest(text.getBytes(Charset.forName("UTF-8")));
            StringBuilder sb = new StringBuilder(bytes.length * 2);
            for (byte b : bytes) {
                // Each byte gives exactly two hex digits, high nibble first, with leading zeros
                // kept: byte 0x0A becomes "0a", so the result is always 32 characters.
                sb.append(Character.forDigit((b >> 4) & 0xF, 16)).append(Character.forDigit(b & 0xF, 16));
            }
            return sb.toString();
        } catch (NoSuchAlgorithmException e) {
            // MD5 is a digest every Java platform must provide, so this branch is not expected to
            // run.
            throw new IllegalStateException(e);
        }
    }

    /**
     * Splits a multi-image field ("a.jpg,b.jpg") into its paths, skipping blanks; empty for null
     * or "".
     */
    public static List<String> subImageString(String images) {
        ArrayList<String> list = new ArrayList<String>();
        if (images == null) return list;
        // split already drops trailing empty parts, and blanks in the middle are dropped by the
        // check below, so "a.jpg, ,b.jpg" gives [a.jpg, b.jpg].
        for (String s : images.split(IMAGE_SEPARATOR)) {
            String path = s.trim();
            if (!path.isEmpty()) {
                list.add(path);
            }
        }
        return list;
    }

    /**
     * Half-width to full-width characters, so that mixed text wraps evenly in a TextView.
     */
    public static String toSBC(String input) {
        if (input == null) return null;
        char[] c = input.toCharArray();
        for (int i = 0; i < c.length; i++) {
            if (c[i] == ' ') {
                // U+3000 is the ideographic space, the full-width counterpart of a space.
                c[i] = '\u3000';
            } else if (c[i] > 32 && c[i] < 127) {
                // Printable ASCII from '!' to '~' is shifted into the full-width block: 'A' (65) +
                // 65248 = 65313, 'Ａ'. Tabs, newlines and non-ASCII characters are left as they
                // are.
                c[i] = (char) (c[i] + 65248);
            }
        }
        return new String(c);
    }

    /**
     * The number of Chinese characters in the text.
     */
    public static int isChinese(String text) {
        if (text == null) return 0;
        int count = 0;
        for (int i = 0; i < text.length(); i++) {
            char ch = text.charAt(i);
            // Only the basic CJK Unified Ideographs range is counted; Chinese punctuation and
            // extension characters are not.
            if (ch >= '\u4e00' && ch <= '\u9fa5') {
                count++;
            }
        }
        return count;
    }

    /**
     * Whether the text is made of digits only (and is not empty).
     */
    public static boolean isNumeric(String text) {
        if (text == null || text.isEmpty()) return false;
        for (int i = 0; i < text.length(); i++) {
            // Character.isDigit also accepts other Unicode digits, such as full-width '１', so such
            // text counts as numeric; a sign or decimal point gives false.
            if (!Character.isDigit(text.charAt(i))) return false;
        }
        return true;
    }

    /**
     * A duration in seconds as text, e.g. 3725 gives "1小时2分钟5秒".
     */
    public static String fomatTime(int seconds) {
        // Negative input is shown as "0秒".
        if (seconds < 0) seconds = 0;
        int h = seconds / 3600;
        int m = seconds % 3600 / 60;
        int s = seconds % 60;
        StringBuilder sb = new StringBuilder();
        if (h > 0) sb.append(h).append("小时");
        // Minutes are shown whenever hours are, so 3605 gives "1小时0分钟5秒", while 65 gives "1分钟5秒"
        // and 5 gives "5秒".
        if (h > 0 || m > 0) sb.append(m).append("分钟");
        sb.append(s).append("秒");
        return sb.toString();
    }

    /**
     * The text, or "" for null.
     */
    public static String toString(String text) {
        return text == null ? "" : text;
    }

    /**
     * The text, or def when it is null or empty.
     */
    public static String toString(String text, String def) {
        // Only null and "" are replaced; whitespace-only text is returned as it is.
        return text == null || text.isEmpty() ? def : text;
    }
}
