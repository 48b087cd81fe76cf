/*
 * Write-only request body for one page of the taken-part list.
 */
package com.brameria.hnmedical.bean.record;

/**
 * Request info for the posts I took part in (involved.do): firstResult is the page index.
 */
public class RequestTakeSendBean {
    private String uid;
    /**
     * Stays 0 unless set, which asks for the first page.
     */
    private int firstResult;

    public void setUid(String uid) {
        this.uid = uid;
    }

    public void setFirstResult(int firstResult) {
        this.firstResult = firstResult;
    }
}
