/*
 * Holds the WeChat id as a string under weixinid; left unset it stays null.
 */
package com.brameria.hnmedical.bean.login;

/**
 * Request body of the WeChat binding and login calls (/app/thirdLogin/weixin*.do): the WeChat user
 * id.
 */
public class RequestWxBean {

    private String weixinid;

    public void setWeixinid(String weixinid) {
        this.weixinid = weixinid;
    }
}
