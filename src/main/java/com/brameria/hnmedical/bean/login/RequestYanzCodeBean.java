/*
 * Pairs the mobile with the SMS code; nothing here validates the code, which is only carried.
 */
package com.brameria.hnmedical.bean.login;

/**
 * Request body of /app/captcha/checkCaptcha.do: the mobile and the SMS captcha to check.
 */
public class RequestYanzCodeBean {

    private String mobile;
    private String captcha;

    public void setMobile(String mobile) {
        this.mobile = mobile;
    }

    public void setCaptcha(String captcha) {
        this.captcha = captcha;
    }
}
