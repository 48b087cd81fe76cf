/*
 * Carries the author, the circle and the text of a new post; the images travel outside this
 * object.
 */
package com.brameria.hnmedical.bean.circle;

/**
 * Request info for publishing a post (sendCircle.do); the pictures go in the multipart "file" parts beside it.
 */
public class RequestSendDynamicBean {
    private String uid;
    private String cid;
    /**
     * Only the text; nothing here ties it to the pictures or limits its length.
     */
    private String content;

    public void setUid(String uid) {
        this.uid = uid;
    }

    public void setCid(String cid) {
        this.cid = cid;
    }

    public void setContent(String content) {
        this.content = content;
    }
}
