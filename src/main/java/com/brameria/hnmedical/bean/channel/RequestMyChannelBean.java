/*
 * One string field with a setter and no getter; left unset it stays null.
 */
package com.brameria.hnmedical.bean.channel;

/**
 * Request body (info) asking for the channels a user has added.
 */
public class RequestMyChannelBean {

    private String userid;

    public void setUserid(String userid) {
        this.userid = userid;
    }
}
