/*
 * Validates mainland mobile numbers and formats money amounts as text with two decimals.
 */
package com.brameria.hnmedical.util;

import java.math.BigDecimal;
import java.math.RoundingMode;
import java.util.regex.Pattern;

/**
 * Prices and phone numbers.
 */
public class NumberUtil {

    private static final Pattern MOBILE = Pattern.compile("^1[3-9]\\d{9}$");

    /**
     * A mainland mobile number: 11 digits starting with 13-19.
     */
    public static boolean isMobileNO(String mobile) {
        // Surrounding spaces are trimmed first, but inner spaces or a country-code prefix make the
        // match fail.
        return mobile != null && MOBILE.matcher(mobile.trim()).matches();
    }

    /**
     * An amount with two decimals, e.g. 12.5 gives "12.50".
     */
    public static String double2String(double d) {
        // valueOf works from the double's shortest decimal text, so 2.675 gives "2.68". HALF_UP
        // rounds away from zero, so -1.005 gives "-1.01".
        return BigDecimal.valueOf(d).setScale(2, RoundingMode.HALF_UP).toPlainString();
    }
}
