package com.brameria.hnmedical.bean.login;

/**
 * Request body of /app/user/regeist.do: mobile, SMS captcha and md5 password; a third-party
 * registration also carries the one account id (qqid, sinaid or weixinid) it binds.
 */
public class RequestRegisterBean {

    private String mobile;
    private String captcha;
    private String pwd;
    private String qqid;
    private String sinaid;
    private String weixinid;

    public String getMobile() {
        return mobile;
    }

    public void setMobile(String mobile) {
        this.mobile = mobile;
    }

    public String getCaptcha() {
        return captcha;
    }

    public void setCaptcha(String captcha) {
        this.captcha = captcha;
    }

    public String getPwd() {
        return pwd;
    }

    public void setPwd(String pwd) {
        this.pwd = pwd;
    }

    public String getQqid() {
        return qqid;
    }

    public void setQqid(String qqid) {
        this.qqid = qqid;
    }

    public String getSinaid() {
        return sinaid;
    }

    public void setSinaid(String sinaid) {
        this.sinaid = sinaid;
    }

    public String getWeixinid() {
        return weixinid;
    }

    public void setWeixinid(String weixinid) {
        this.weixinid = weixinid;
    }
}
