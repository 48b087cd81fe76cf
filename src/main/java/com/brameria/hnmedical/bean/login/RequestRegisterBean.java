/*
 * Six strings for one registration; a plain mobile registration leaves all three third-party ids
 * null.
 */
package com.brameria.hnmedical.bean.login;

/**
 * Request body of /app/user/regeist.do: mobile, SMS captcha and md5 password; a third-party
 * registration also carries the one account id (qqid, sinaid or weixinid) it binds.
 */
public class RequestRegisterBean {

    private String mobile;
    /**
     * The SMS code, not the image code used in the captcha request.
     */
    private String captcha;
    /**
     * Already hashed by the caller; this class does no hashing.
     */
    private String pwd;
    /**
     * Set at most one of qqid, sinaid and weixinid; the others stay null.
     */
    private String qqid;
    private String sinaid;
    private String weixinid;

    public void setMobile(String mobile) {
        this.mobile = mobile;
    }

    public void setCaptcha(String captcha) {
        this.captcha = captcha;
    }

    public void setPwd(String pwd) {
        this.pwd = pwd;
    }

    public void setQqid(String qqid) {
        this.qqid = qqid;
    }

    public void setSinaid(String sinaid) {
        this.sinaid = sinaid;
    }

    public void setWeixinid(String weixinid) {
        this.weixinid = weixinid;
    }
}
