/*
 * Holds four strings naming the writer, the replied-to user, the post and the text of one comment.
 */
package com.brameria.hnmedical.bean.circle;

/**
 * Request info for commenting on a post (sendComment.do): uid is the writer, uid2 the replied-to user (empty for a comment on the post itself), cid the post id.
 */
public class RequestSendCommentBean {
    private String uid;
    /**
     * Told apart from uid by role: uid always names the writer, and this names the user being
     * answered.
     */
    private String uid2;
    private String cid;
    /**
     * Sent as given; nothing here trims the text or checks its length.
     */
    private String content;

    public void setUid(String uid) {
        this.uid = uid;
    }

    public void setUid2(String uid2) {
        this.uid2 = uid2;
    }

    public void setCid(String cid) {
        this.cid = cid;
    }

    public void setContent(String content) {
        this.content = content;
    }
}
