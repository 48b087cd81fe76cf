/*
 * Pairs a group id with the notice text; an empty notice string is sent just as it was set.
 */
package com.brameria.hnmedical.bean.contact;

/**
 * Request body of updateGroupData.do: the group's id and its new notice.
 */
public class RequestNoticeBean {

    private String groupid;
    private String notice;

    public void setGroupid(String groupid) {
        this.groupid = groupid;
    }

    public void setNotice(String notice) {
        this.notice = notice;
    }
}
