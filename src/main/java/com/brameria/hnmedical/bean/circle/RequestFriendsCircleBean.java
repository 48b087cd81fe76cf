/*
 * Holds a page index with circle and user ids; one shape serves both post lists, which differ only
 * in whether cid is set.
 */
package com.brameria.hnmedical.bean.circle;

/**
 * Request info for a circle's posts (dynamicAllList.do) and for my own posts (dynamicAllByUid.do, cid left null): firstResult is the page index, 5 posts a page.
 */
public class RequestFriendsCircleBean {
    /**
     * An int, so it is 0 when never set.
     */
    private int firstResult;
    private String cid;
    private String uid;

    public void setFirstResult(int firstResult) {
        this.firstResult = firstResult;
    }

    public void setCid(String cid) {
        this.cid = cid;
    }

    public void setUid(String uid) {
        this.uid = uid;
    }
}
