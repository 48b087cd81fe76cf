/*
 * Carries the user and channel ids as strings, the same shape as the add/remove request; a field
 * left unset stays null rather than empty.
 */
package com.brameria.hnmedical.bean.channel;

/**
 * Request body (info) asking for the videos of one channel, for the given user (for prices and
 * purchases).
 */
public class RequestChannelListBean {

    private String userid;
    private String channelid;

    public void setUserid(String userid) {
        this.userid = userid;
    }

    public void setChannelid(String channelid) {
        this.channelid = channelid;
    }
}
