package com.brameria.hnmedical.bean.record;

/**
 * Request info for the posts I took part in (involved.do): firstResult is the page index.
 */
public class RequestTakeSendBean {
    private String uid;
    private int firstResult;

    public String getUid() {
        return uid;
    }

    public void setUid(String uid) {
        this.uid = uid;
    }

    public int getFirstResult() {
        return firstResult;
    }

    public void setFirstResult(int firstResult) {
        this.firstResult = firstResult;
    }
}
