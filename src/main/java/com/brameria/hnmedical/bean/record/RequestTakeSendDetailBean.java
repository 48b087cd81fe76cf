package com.brameria.hnmedical.bean.record;

/**
 * Request info for one post I took part in (involvedById.do): id is the post id.
 */
public class RequestTakeSendDetailBean {
    private String uid;
    private String id;

    public String getUid() {
        return uid;
    }

    public void setUid(String uid) {
        this.uid = uid;
    }

    public String getId() {
        return id;
    }

    public void setId(String id) {
        this.id = id;
    }
}
