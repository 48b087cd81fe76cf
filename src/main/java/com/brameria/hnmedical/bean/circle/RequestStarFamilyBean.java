/*
 * Holds a page index, the doctor's id and the viewer's id for one page of a doctor's posts.
 */
package com.brameria.hnmedical.bean.circle;

/**
 * Request info for a doctor's page (dynamicByFid.do): firstResult is the page index, fid the doctor's user id, uid the viewer's id (only when logged in).
 */
public class RequestStarFamilyBean {
    /**
     * An int, so it is 0 when never set.
     */
    private int firstResult;
    private String fid;
    /**
     * Left null for a guest, so the request then names no viewer.
     */
    private String uid;

    public void setFirstResult(int firstResult) {
        this.firstResult = firstResult;
    }

    public void setFid(String fid) {
        this.fid = fid;
    }

    public void setUid(String uid) {
        this.uid = uid;
    }
}
