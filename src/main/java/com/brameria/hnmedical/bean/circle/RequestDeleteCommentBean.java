/*
 * The comment id is kept as a string, unlike the numeric ids of the device-delete and news
 * requests.
 */
package com.brameria.hnmedical.bean.circle;

/**
 * Request info for deleting one's own comment (delComment.do): id is the comment id.
 */
public class RequestDeleteCommentBean {
    private String id;

    public void setId(String id) {
        this.id = id;
    }
}
