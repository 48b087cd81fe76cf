/*
 * One string QQ id, the same shape as the Weibo and WeChat requests.
 */
package com.brameria.hnmedical.bean.login;

/**
 * Request body of the QQ binding and login calls (/app/thirdLogin/qq*.do): the QQ user id.
 */
public class RequestQQBen {

    private String qqid;

    public void setQqid(String qqid) {
        this.qqid = qqid;
    }
}
