/*
 * Write-only request body carrying only the uid whose taken-part list is cleared.
 */
package com.brameria.hnmedical.bean.record;

/**
 * Request info for clearing the list of posts I took part in (clearCommentMessage.do).
 */
public class RequestClearTakeBean {
    private String uid;

    public void setUid(String uid) {
        this.uid = uid;
    }
}
