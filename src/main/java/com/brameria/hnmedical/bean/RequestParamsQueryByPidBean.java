/*
 * Gson serializes it straight from its fields; there are no getters, and the setters let one
 * instance be reused for another user or parent.
 */
package com.brameria.hnmedical.bean;

/**
 * Request body (info) asking for the sub-channels of a parent channel (pid) for a user. A null pid
 * is left out by Gson, which asks for all of the user's channels.
 */
public class RequestParamsQueryByPidBean {

    private String userid;
    private String pid;

    public RequestParamsQueryByPidBean(String userid, String pid) {
        this.userid = userid;
        this.pid = pid;
    }

    public void setUserid(String userid) {
        this.userid = userid;
    }

    public void setPid(String pid) {
        this.pid = pid;
    }
}
