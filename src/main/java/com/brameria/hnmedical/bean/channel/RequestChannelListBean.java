package com.brameria.hnmedical.bean.channel;

/**
 * Request body (info) asking for the videos of one channel, for the given user (for prices and
 * purchases).
 */
public class RequestChannelListBean {

    private String userid;
    private String channelid;

    public String getUserid() {
        return userid;
    }

    public void setUserid(String userid) {
        this.userid = userid;
    }

    public String getChannelid() {
        return channelid;
    }

    public void setChannelid(String channelid) {
        this.channelid = channelid;
    }
}
