/*
 * Three strings: a purpose code, the target mobile and the image code; type is text, so the string
 * "1", not the number 1.
 */
package com.brameria.hnmedical.bean.login;

/**
 * Request body of /app/captcha/getCaptcha.do: type "1" register, "2" third-party register,
 * "3" reset password; the mobile the SMS goes to and the image code the user retyped.
 */
public class RequestCodeBean {

    private String type;
    private String mobile;
    /**
     * Typed by the user from the image and sent as is; nothing here folds case or trims it.
     */
    private String validCode;

    public void setType(String type) {
        this.type = type;
    }

    public void setMobile(String mobile) {
        this.mobile = mobile;
    }

    public void setValidCode(String validCode) {
        this.validCode = validCode;
    }
}
