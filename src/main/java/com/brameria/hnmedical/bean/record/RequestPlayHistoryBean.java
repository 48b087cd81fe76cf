/*
 * Write-only request body: the user id whose play history is fetched, with no getters.
 */
package com.brameria.hnmedical.bean.record;

/**
 * 请求播放历史 Bean: info of /portal/viewrecord/queryRecord.do.
 */
public class RequestPlayHistoryBean {

    private String userid; // 当前用户ID

    public void setUserid(String userid) {
        this.userid = userid;
    }
}
