/*
 * A JSON target filled through setCode; code stays null if the answer lacks it.
 */
package com.brameria.hnmedical.bean;

/**
 * Response of /app/captcha/getValidCode.do: code is the text of the image code the user must retype.
 */
public class ValidCodeBean {

    private String code;

    public String getCode() {
        return code;
    }

    public void setCode(String code) {
        this.code = code;
    }
}
