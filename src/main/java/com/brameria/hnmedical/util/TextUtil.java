/*
 * Checks user text input: isEmpty returns true only for a non-empty string containing no space
 * character. When the check fails and a message is given, it shows a short toast through the
 * application context.
 */
package com.brameria.hnmedical.util;

import android.text.TextUtils;
import android.widget.Toast;

import com.brameria.hnmedical.application.HNApplication;

public class TextUtil {

    /**
     * 校验文本：为空或包含空格返回false，否则返回true
     *
     * @param content  文本内容
     * @param toastMsg 校验不通过时的提示信息，为null时不提示
     */
    public static boolean isEmpty(String content, String toastMsg) {
        // Both null and zero-length input return false.
        if (content == null || TextUtils.isEmpty(content)) {
            if (toastMsg != null) {
                showToast(toastMsg);
            }
            return false;
        }
        //不为空，判断是否包含空格
        return isSpace(content, toastMsg);
    }

    /**
     * 包含空格返回false，否则返回true
     */
    private static boolean isSpace(String content, String toastMsg) {
        String space = " ";
        // Counts spaces by removing every " " and comparing lengths. For example, "a b" becomes
        // "ab", a length of 3 against 2, so the result is false. Only the ASCII space counts, so
        // tabs and newlines pass.
        String con = content.replace(space, "");

        if (content.length() - con.length() > 0) {
            //包含空格
            if (toastMsg != null) {
                showToast(toastMsg);
            }
            return false;
        } else {
            return true;
        }
    }

    //显示提示信息
    private static void showToast(String msg) {
        Toast.makeText(HNApplication.app, msg, Toast.LENGTH_SHORT).show();
    }

}
