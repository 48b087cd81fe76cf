/*
 * Write-only request body naming the user and, as a String, the post whose details are fetched.
 */
package com.brameria.hnmedical.bean.record;

/**
 * Request info for one post I took part in (involvedById.do): id is the post id.
 */
public class RequestTakeSendDetailBean {
    private String uid;
    private String id;

    public void setUid(String uid) {
        this.uid = uid;
    }

    public void setId(String id) {
        this.id = id;
    }
}
