/*
 * Pairs the liking user's id with the liked post's id, both as strings, with setters and no
 * getters.
 */
package com.brameria.hnmedical.bean.circle;

/**
 * Request info for liking a post (sendPraise.do): uid is the liker, cid the post id.
 */
public class RequestZanBean {
    private String uid;
    private String cid;

    public void setUid(String uid) {
        this.uid = uid;
    }

    public void setCid(String cid) {
        this.cid = cid;
    }
}
