/*
 * Pairs a user id with a channel id; no field tells add from remove, so the endpoint the body is
 * sent to chooses the operation.
 */
package com.brameria.hnmedical.bean.channel;

/**
 * Request body (info) adding a channel to, or removing it from, a user's channels.
 */
public class RequestAddOrDeleteChannelBean {

    private String userid;
    private String channelid;

    public void setUserid(String userid) {
        this.userid = userid;
    }

    public void setChannelid(String channelid) {
        this.channelid = channelid;
    }
}
