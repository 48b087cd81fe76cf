/*
 * Splits a payment result string into status, memo and result, defaulting every part to an empty
 * string. The key scan tolerates braces and semicolons inside values. The constructor calls
 * getValue once per key, KEYS lists the part names that can end a value, and toString joins the
 * parts back in one fixed order.
 */
package com.brameria.hnmedical.alpay;

import android.text.TextUtils;

/**
 * The result string that PayTask.pay returns, e.g.
 * "resultStatus={9000};memo={};result={...}", split into its three parts. resultStatus "9000"
 * means paid, "8000" still being confirmed; anything else is not paid. A part that is missing
 * reads as "".
 */
public class PayResult {

    /**
     * Each key, preceded by "};", marks where the value before it ends.
     */
    private static final String[] KEYS = {"resultStatus", "memo", "result"};

    private String resultStatus = "";
    private String result = "";
    private String memo = "";

    public PayResult(String rawResult) {
        // Null or empty input leaves all three parts at "".
        if (TextUtils.isEmpty(rawResult)) {
            return;
        }
        resultStatus = getValue(rawResult, "resultStatus");
        result = getValue(rawResult, "result");
        memo = getValue(rawResult, "memo");
    }

    /**
     * The text between "key={" and its closing "}". The key counts only at the start of the
     * string or after a ";", and the value runs up to the "}" that is followed by ";" and another
     * part, or by the end, so braces and semicolons inside a value (the result carries the signed
     * order) are kept.
     */
    private static String getValue(String raw, String key) {
        String prefix = key + "={";
        int from = 0;
        int start = -1;
        while (from <= raw.length()) {
            int i = raw.indexOf(prefix, from);
            if (i < 0) {
                break;
            }
            // A hit that is neither at the start nor after ';' lies inside another value and is
            // skipped; from moves one past it. Example: in resultStatus={9000};memo={};result={x},
            // memo is found at index 20 after ';', so start is 26.
            if (i == 0 || raw.charAt(i - 1) == ';') {
                start = i + prefix.length();
                break;
            }
            from = i + 1;
        }
        if (start < 0) {
            return "";
        }
        int end = -1;
        for (String other : KEYS) {
            // The earliest terminator wins; for memo above, "};result={" sits at 26, so the value
            // is substring(26, 26), an empty string.
            int j = raw.indexOf("};" + other + "={", start);
            if (j >= 0 && (end < 0 || j < end)) {
                end = j;
            }
        }
        if (end < 0) {
            // The last part has no terminator and ends at the final '}'; if no '}' lies after
            // start, the rest of the string is returned.
            end = raw.lastIndexOf('}');
            if (end < start) {
                return raw.substring(start);
            }
        }
        return raw.substring(start, end);
    }

    public String getResultStatus() {
        return resultStatus;
    }

    public String getResult() {
        return result;
    }

    public String getMemo() {
        return memo;
    }

    @Override
    public String toString() {
        // Always written in the order resultStatus, memo, result, whatever order the input had.
        return "resultStatus={" + resultStatus + "};memo={" + memo + "};result={" + result + "}";
    }
}
