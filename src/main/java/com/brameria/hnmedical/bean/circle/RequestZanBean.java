package com.brameria.hnmedical.bean.circle;

/**
 * Request info for liking a post (sendPraise.do): uid is the liker, cid the post id.
 */
public class RequestZanBean {
    private String uid;
    private String cid;

    public String getUid() {
        return uid;
    }

    public void setUid(String uid) {
        this.uid = uid;
    }

    public String getCid() {
        return cid;
    }

    public void setCid(String cid) {
        this.cid = cid;
    }
}
