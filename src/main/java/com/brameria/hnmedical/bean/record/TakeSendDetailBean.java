/*
 * Fastjson model of one post's details: the outer object holds the status and a list of posts,
 * each with its text, pictures, author, time, optional news fields, and the full comment and like
 * lists. Whether the current user liked a post can be read from type or by scanning praises for a
 * puserId equal to that user's id. A comment whose uid2 is set is shown as a reply.
 */
package com.brameria.hnmedical.bean.record;

import java.util.List;

/**
 * Answer of involvedById.do: the post I took part in, shaped like the circle feed's posts (comment
 * and praises are lists, never null from the server).
 */
public class TakeSendDetailBean {
    private int errCode;
    private String msg;
    /**
     * A list even for one post; read entry 0 only after checking it is non-null and non-empty.
     */
    private List<InvolvedByIdListEntity> involvedByIdList;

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

    public List<InvolvedByIdListEntity> getInvolvedByIdList() {
        return involvedByIdList;
    }

    public void setInvolvedByIdList(List<InvolvedByIdListEntity> involvedByIdList) {
        this.involvedByIdList = involvedByIdList;
    }

    /**
     * One post: type non-empty means I liked it; img holds the pictures, img2 their thumbnails.
     */
    public static class InvolvedByIdListEntity {
        /**
         * Post id as an int; the request that fetched it sent the id as a String.
         */
        private int id;
        private int cid;
        /**
         * The author's id as an int, while comment writers are String ids, so convert before
         * comparing across them.
         */
        private int uid;
        private String type;
        private String content;
        /**
         * A single String that may hold several pictures; img2 carries the matching thumbnails.
         */
        private String img;
        private String img2;
        private String nickname;
        private String imgurl;
        private String postTime;
        /**
         * newsId, newsTitle and newsImg are Strings left null when the answer omits them, so check
         * them before display.
         */
        private String newsId;
        private String newsTitle;
        private String newsImg;
        /**
         * Never null from the server, though it may be empty; an entry built locally through the
         * setters has null here unless set.
         */
        private List<CommentEntity> comment;
        /**
         * Scan it for a puserId equal to the current user id, an int comparison, to tell whether
         * that user liked the post.
         */
        private List<PraisesEntity> praises;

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

        public int getUid() {
            return uid;
        }

        public void setUid(int uid) {
            this.uid = uid;
        }

        public String getType() {
            return type;
        }

        public void setType(String type) {
            this.type = type;
        }

        public String getContent() {
            return content;
        }

        public void setContent(String content) {
            this.content = content;
        }

        public String getImg() {
            return img;
        }

        public void setImg(String img) {
            this.img = img;
        }

        public String getImg2() {
            return img2;
        }

        public void setImg2(String img2) {
            this.img2 = img2;
        }

        public String getNickname() {
            return nickname;
        }

        public void setNickname(String nickname) {
            this.nickname = nickname;
        }

        public String getImgurl() {
            return imgurl;
        }

        public void setImgurl(String imgurl) {
            this.imgurl = imgurl;
        }

        public String getPostTime() {
            return postTime;
        }

        public void setPostTime(String postTime) {
            this.postTime = postTime;
        }

        public String getNewsId() {
            return newsId;
        }

        public void setNewsId(String newsId) {
            this.newsId = newsId;
        }

        public String getNewsTitle() {
            return newsTitle;
        }

        public void setNewsTitle(String newsTitle) {
            this.newsTitle = newsTitle;
        }

        public String getNewsImg() {
            return newsImg;
        }

        public void setNewsImg(String newsImg) {
            this.newsImg = newsImg;
        }

        public List<CommentEntity> getComment() {
            return comment;
        }

        public void setComment(List<CommentEntity> comment) {
            this.comment = comment;
        }

        public List<PraisesEntity> getPraises() {
            return praises;
        }

        public void setPraises(List<PraisesEntity> praises) {
            this.praises = praises;
        }

        /**
         * A comment: subuserId wrote it; a non-empty uid2 is the user it replies to.
         */
        public static class CommentEntity {
            /**
             * Writer's id as a String; compare it with equals against the current user id in text
             * form.
             */
            private String subuserId;
            private String subnickname;
            /**
             * A String, unlike the post's int id.
             */
            private String commentId;
            private String comment;
            /**
             * Test it with an empty check that covers both null and ""; the entry holds only this
             * id, not the replied-to user's nickname.
             */
            private String uid2;

            public String getSubuserId() {
                return subuserId;
            }

            public void setSubuserId(String subuserId) {
                this.subuserId = subuserId;
            }

            public String getSubnickname() {
                return subnickname;
            }

            public void setSubnickname(String subnickname) {
                this.subnickname = subnickname;
            }

            public String getCommentId() {
                return commentId;
            }

            public void setCommentId(String commentId) {
                this.commentId = commentId;
            }

            public String getComment() {
                return comment;
            }

            public void setComment(String comment) {
                this.comment = comment;
            }

            public String getUid2() {
                return uid2;
            }

            public void setUid2(String uid2) {
                this.uid2 = uid2;
            }
        }

        /**
         * A like: the liker's id and nickname.
         */
        public static class PraisesEntity {
            /**
             * An int, so it compares directly with the post's uid but needs converting before a
             * comparison with the String subuserId.
             */
            private int puserId;
            /**
             * The name shown for the like; no avatar comes with it.
             */
            private String pnickname;

            public int getPuserId() {
                return puserId;
            }

            public void setPuserId(int puserId) {
                this.puserId = puserId;
            }

            public String getPnickname() {
                return pnickname;
            }

            public void setPnickname(String pnickname) {
                this.pnickname = pnickname;
            }
        }
    }
}
