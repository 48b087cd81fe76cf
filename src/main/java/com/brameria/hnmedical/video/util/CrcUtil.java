/*
 * Joins the five inputs in a fixed order, treating null as empty, and returns the lower-case hex
 * MD5 of the joined text.
 */
package com.brameria.hnmedical.video.util;

import java.nio.charset.Charset;
import java.security.MessageDigest;
import java.security.NoSuchAlgorithmException;

/**
 * The crc check value of a request: the MD5 of its time stamp, device, user, secret and content.
 */
public class CrcUtil {

    /**
     * The order is fixed and nothing separates the parts, so ("1", "a", null, "p", "c") hashes
     * "1apc".
     */
    public static String getCrc(String timeStamp, String imei, String uid, String pwd, String content) {
        StringBuilder sb = new StringBuilder();
        sb.append(nn(timeStamp)).append(nn(imei)).append(nn(uid)).append(nn(pwd)).append(nn(content));
        return MD5(sb.toString());
    }

    /**
     * Lower-case hex MD5 of the UTF-8 text ("" for null).
     */
    public static String MD5(String text) {
        try {
            MessageDigest digest = MessageDigest.getInstance("MD5");
            byte[] bytes = digest.digest(nn(text).getBytes(Charset.forName("UTF-8")));
            StringBuilder sb = new StringBuilder(bytes.length * 2);
            for (byte b : bytes) {
                // The masks turn each byte into two nibbles, even for negative bytes; for example
                // 0xA3 gives 'a' then '3'. The result is always 32 lower-case characters.
                sb.append(Character.forDigit((b >> 4) & 0xF, 16)).append(Character.forDigit(b & 0xF, 16));
            }
            return sb.toString();
        } catch (NoSuchAlgorithmException e) {
            // Every Java platform must provide MD5, so this path is not expected to be reached.
            throw new IllegalStateException(e);
        }
    }

    private static String nn(String s) {
        return s == null ? "" : s;
    }
}
