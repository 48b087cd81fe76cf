/*
 * Carries a single user id, set by the caller, for the comments query.
 */
package com.brameria.hnmedical.bean.basics;

/**
 * 请求我的评论 Bean: info of /app/comments/queryMyComments.do.
 */
public class RequestMyCommentBean {

    private String uid; // 当前用户ID

    public void setUid(String uid) {
        this.uid = uid;
    }
}
