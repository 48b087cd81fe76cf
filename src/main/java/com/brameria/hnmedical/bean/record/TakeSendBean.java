/*
 * Fastjson model of one page of the taken-part list: the outer object carries the status and the
 * entries, and each entry is a post with its author's name, avatar, time and the comments under
 * it. To show what the user did on a post, check type first and, when it is empty, scan comment
 * for the entry whose subuserId equals the current user id.
 */
package com.brameria.hnmedical.bean.record;

import java.util.List;

/**
 * Answer of involved.do: the posts the user liked or commented on, one page at a time. type is
 * non-empty when the entry is the user's like; otherwise the user's own comment is found among
 * comment by subuserId.
 */
public class TakeSendBean {
    private int errCode;
    private String msg;
    /**
     * Null when the key is missing, so check it before adapting it into a list.
     */
    private List<InvolvedListEntity> involvedList;

    public int getErrCode() {
        return errCode;
    }

    public void setErrCode(int errCode) {
        this.errCode = errCode;
    }

    public String getMsg() {
        return msg;
    }

    public void setMsg(String msg) {
        this.msg = msg;
    }

    public List<InvolvedListEntity> getInvolvedList() {
        return involvedList;
    }

    public void setInvolvedList(List<InvolvedListEntity> involvedList) {
        this.involvedList = involvedList;
    }

    /**
     * One post I took part in: img2 holds its thumbnail paths, imgurl the author's avatar.
     */
    public static class InvolvedListEntity {
        /**
         * An int, while the detail request takes the post id as a String; pass it on with
         * String.valueOf.
         */
        private int id;
        private int cid;
        /**
         * Empty or null marks an entry that comes from the user's comment rather than a like.
         */
        private String type;
        /**
         * A single String even though it may hold several paths.
         */
        private String img2;
        private String content;
        private String nickname;
        private String postTime;
        private String imgurl;
        /**
         * Null when absent; user ids are compared here as Strings, so convert the current user id
         * to text first.
         */
        private List<CommentEntity> comment;

        public int getId() {
            return id;
        }

        public void setId(int id) {
            this.id = id;
        }

        public int getCid() {
            return cid;
        }

        public void setCid(int cid) {
            this.cid = cid;
        }

        public String getType() {
            return type;
        }

        public void setType(String type) {
            this.type = type;
        }

        public String getImg2() {
            return img2;
        }

        public void setImg2(String img2) {
            this.img2 = img2;
        }

        public String getContent() {
            return content;
        }

        public void setContent(String content) {
            this.content = content;
        }

        public String getNickname() {
            return nickname;
        }

        public void setNickname(String nickname) {
            this.nickname = nickname;
        }

        public String getPostTime() {
            return postTime;
        }

        public void setPostTime(String postTime) {
            this.postTime = postTime;
        }

        public String getImgurl() {
            return imgurl;
        }

        public void setImgurl(String imgurl) {
            this.imgurl = imgurl;
        }

        public List<CommentEntity> getComment() {
            return comment;
        }

        public void setComment(List<CommentEntity> comment) {
            this.comment = comment;
        }

        /**
         * A comment on the post: subuserId is its writer.
         */
        public static class CommentEntity {
            /**
             * A String, unlike the int ids in TakeSendDetailBean, so compare it with equals rather
             * than ==.
             */
            private String subuserId;
            private String comment;

            public String getSubuserId() {
                return subuserId;
            }

            public void setSubuserId(String subuserId) {
                this.subuserId = subuserId;
            }

            public String getComment() {
                return comment;
            }

            public void setComment(String comment) {
                this.comment = comment;
            }
        }
    }
}
