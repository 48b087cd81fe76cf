/*
 * Holds a status code, a message and a list of CommentsEntity records, each carrying comment text,
 * ids, poster details, a post time and replies. All members are plain getters and setters that
 * store and return values as given, so the list object is shared with whoever set it. Changes made
 * to it through getComments affect this bean.
 */
package com.brameria.hnmedical.bean.basics;

import java.util.List;

public class MyCommentBean {

    private int errCode;
    private String msg;
    /**
     * Null until setComments runs. An empty list and a null list are distinct states that readers
     * have to handle separately.
     */
    private List<CommentsEntity> comments;

    public void setErrCode(int errCode) {
        this.errCode = errCode;
    }

    public void setMsg(String msg) {
        this.msg = msg;
    }

    public void setComments(List<CommentsEntity> comments) {
        this.comments = comments;
    }

    public int getErrCode() {
        return errCode;
    }

    public String getMsg() {
        return msg;
    }

    public List<CommentsEntity> getComments() {
        return comments;
    }

    public static class CommentsEntity {

        private String channelTitle;
        private String comment;
        /**
         * commentid and userid are ints that default to 0, while videoid is a String, so the ids
         * in this record do not share one type.
         */
        private int commentid;
        private String img;
        private String nickname;
        private String posttime;
        /**
         * Typed Object, so the stored value comes back uncast. A caller must check its runtime
         * type before treating it as a list or string.
         */
        private Object replies;
        private int userid;
        private String videoid;

        public void setChannelTitle(String channelTitle) {
            this.channelTitle = channelTitle;
        }

        public void setComment(String comment) {
            this.comment = comment;
        }

        public void setCommentid(int commentid) {
            this.commentid = commentid;
        }

        public void setImg(String img) {
            this.img = img;
        }

        public void setNickname(String nickname) {
            this.nickname = nickname;
        }

        public void setPosttime(String posttime) {
            this.posttime = posttime;
        }

        public void setReplies(Object replies) {
            this.replies = replies;
        }

        public void setUserid(int userid) {
            this.userid = userid;
        }

        public String getChannelTitle() {
            return channelTitle;
        }

        public String getComment() {
            return comment;
        }

        public int getCommentid() {
            return commentid;
        }

        public String getImg() {
            return img;
        }

        public String getNickname() {
            return nickname;
        }

        public String getPosttime() {
            return posttime;
        }

        public Object getReplies() {
            return replies;
        }

        public int getUserid() {
            return userid;
        }

        public String getVideoid() {
            return videoid;
        }

        public void setVideoid(String videoid) {
            this.videoid = videoid;
        }
    }
}
