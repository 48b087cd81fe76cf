/*
 * Plain mutable data holders with no logic of their own. The outer class carries a StarInfo, a
 * ResultdataEntity, a message string and an int error code. ResultdataEntity nests a list of post
 * entries, and each entry has its own lists of CommentEntity and PraisesEntity. Every setter
 * stores the value or list reference it receives, and every getter hands back that same field, so
 * lists are shared with the caller rather than copied. Object fields stay null and int fields stay
 * 0 until set.
 */
package com.brameria.hnmedical.bean.circle;

import java.util.List;

public class FriendsCircleBean {
    /**
     * 医生详情
     */
    private StarInfo FamousDoctor;

    public StarInfo getFamousDoctor() {
        return FamousDoctor;
    }

    /**
     * The field name starts with a capital letter, so the parameter famousDoctor is a distinct
     * name and the bare assignment writes the field; getFamousDoctor returns null until this is
     * called.
     */
    public void setFamousDoctor(StarInfo famousDoctor) {
        FamousDoctor = famousDoctor;
    }

    /**
     * Null until setResultdata is called, so callers reading circle or post data through
     * getResultdata need a null check first.
     */
    private ResultdataEntity resultdata;
    private String msg;
    /**
     * Reads 0 when never set, so a stored 0 cannot be told apart from an unset value.
     */
    private int errCode;

    public void setResultdata(ResultdataEntity resultdata) {
        this.resultdata = resultdata;
    }

    public void setMsg(String msg) {
        this.msg = msg;
    }

    public void setErrCode(int errCode) {
        this.errCode = errCode;
    }

    public ResultdataEntity getResultdata() {
        return resultdata;
    }

    public String getMsg() {
        return msg;
    }

    public int getErrCode() {
        return errCode;
    }

    /**
     * Groups a circle's id, name and attention count with its ordered list of post entries; the
     * list is null if never set, and the getter returns the stored list object itself, so changes
     * made through it show up in this bean.
     */
    public static class ResultdataEntity {
        private int attentionCount;
        private String circleId;
        private String circleName;
        private List<DynamicListEntity> dynamicList;

        public void setAttentionCount(int attentionCount) {
            this.attentionCount = attentionCount;
        }

        public void setCircleId(String circleId) {
            this.circleId = circleId;
        }

        public void setCircleName(String circleName) {
            this.circleName = circleName;
        }

        public void setDynamicList(List<DynamicListEntity> dynamicList) {
            this.dynamicList = dynamicList;
        }

        public int getAttentionCount() {
            return attentionCount;
        }

        public String getCircleId() {
            return circleId;
        }

        public String getCircleName() {
            return circleName;
        }

        public List<DynamicListEntity> getDynamicList() {
            return dynamicList;
        }

        /**
         * One entry of the post list, with int id, cid and uid and string fields for text, time,
         * type and images; the news fields and img2 are extra strings that nothing else here
         * reads.
         */
        public static class DynamicListEntity {
            private int id;
            private int cid;
            private String img;
            private int uid;
            private String type;
            private String postTime;
            private String content;
            private String imgurl;
            private String nickname;
            private List<CommentEntity> comment;
            private List<PraisesEntity> praises;
            private String newsId;
            private String newsImg;
            private String newsTitle;
            private String img2;

            public String getNewsId() {
                return newsId;
            }

            public void setNewsId(String newsId) {
                this.newsId = newsId;
            }

            public String getNewsImg() {
                return newsImg;
            }

            public void setNewsImg(String newsImg) {
                this.newsImg = newsImg;
            }

            public String getNewsTitle() {
                return newsTitle;
            }

            public void setNewsTitle(String newsTitle) {
                this.newsTitle = newsTitle;
            }

            public String getImg2() {
                return img2;
            }

            public void setImg2(String img2) {
                this.img2 = img2;
            }

            /**
             * Builds a debug string from eleven fields and leaves out newsId, newsImg, newsTitle
             * and img2. Type is printed without quotes, unlike the other strings, and null fields
             * appear as the text null. The comment and praises lists print through List.toString,
             * which calls each element's toString, so a post with one comment shows a full
             * CommentEntity{...} block inside.
             */
            @Override
            public String toString() {
                return "DynamicListEntity{" +
                        "cid=" + cid +
                        ", content='" + content + '\'' +
                        ", id=" + id +
                        ", img='" + img + '\'' +
                        ", imgurl='" + imgurl + '\'' +
                        ", nickname='" + nickname + '\'' +
                        ", postTime='" + postTime + '\'' +
                        ", type=" + type +
                        ", uid=" + uid +
                        ", comment=" + comment +
                        ", praises=" + praises +
                        '}';
            }

            public void setId(int id) {
                this.id = id;
            }

            public void setCid(int cid) {
                this.cid = cid;
            }

            public void setImg(String img) {
                this.img = img;
            }

            public void setUid(int uid) {
                this.uid = uid;
            }

            public void setType(String type) {
                this.type = type;
            }

            public void setPostTime(String postTime) {
                this.postTime = postTime;
            }

            public void setContent(String content) {
                this.content = content;
            }

            public void setImgurl(String imgurl) {
                this.imgurl = imgurl;
            }

            public void setNickname(String nickname) {
                this.nickname = nickname;
            }

            /**
             * Stores the caller's list as is; a null list is kept and later printed by toString as
             * null.
             */
            public void setComment(List<CommentEntity> comment) {
                this.comment = comment;
            }

            public void setPraises(List<PraisesEntity> praises) {
                this.praises = praises;
            }

            public int getId() {
                return id;
            }

            public int getCid() {
                return cid;
            }

            public String getImg() {
                return img;
            }

            public int getUid() {
                return uid;
            }

            public String getType() {
                return type;
            }

            public String getPostTime() {
                return postTime;
            }

            public String getContent() {
                return content;
            }

            public String getImgurl() {
                return imgurl;
            }

            public String getNickname() {
                return nickname;
            }

            public List<CommentEntity> getComment() {
                return comment;
            }

            public List<PraisesEntity> getPraises() {
                return praises;
            }

            /**
             * Every field here, the ids included, is a String, so numeric ids are held and printed
             * as text.
             */
            public static class CommentEntity {
                private String comment;
                private String commentId;
                private String subnickname;
                private String subuserId;
                private String uid;
                private String uid2;

                /**
                 * subuserId and uid are printed without quotes while the other four strings are
                 * quoted, so comment hi with uid 7 gives comment='hi' and uid=7.
                 */
                @Override
                public String toString() {
                    return "CommentEntity{" +
                            "comment='" + comment + '\'' +
                            ", commentId='" + commentId + '\'' +
                            ", subnickname='" + subnickname + '\'' +
                            ", subuserId=" + subuserId +
                            ", uid=" + uid +
                            ", uid2='" + uid2 + '\'' +
                            '}';
                }

                public void setComment(String comment) {
                    this.comment = comment;
                }

                public void setCommentId(String commentId) {
                    this.commentId = commentId;
                }

                public void setSubnickname(String subnickname) {
                    this.subnickname = subnickname;
                }

                public void setSubuserId(String subuserId) {
                    this.subuserId = subuserId;
                }

                public void setUid(String uid) {
                    this.uid = uid;
                }

                public void setUid2(String uid2) {
                    this.uid2 = uid2;
                }

                public String getComment() {
                    return comment;
                }

                public String getCommentId() {
                    return commentId;
                }

                public String getSubnickname() {
                    return subnickname;
                }

                public String getSubuserId() {
                    return subuserId;
                }

                public String getUid() {
                    return uid;
                }

                public String getUid2() {
                    return uid2;
                }
            }

            /**
             * Has no toString override, so when a post's praises list is printed, each element
             * shows as Object's default class name and hash code rather than its fields.
             */
            public static class PraisesEntity {
                /**
                 * 点赞人Id 点赞人昵称
                 */

                private String pnickname;
                /**
                 * An int, unlike the string ids in CommentEntity, so an unset user id reads as 0.
                 */
                private int puserId;

                public String getPnickname() {
                    return pnickname;
                }

                public void setPnickname(String pnickname) {
                    this.pnickname = pnickname;
                }

                public int getPuserId() {
                    return puserId;
                }

                public void setPuserId(int puserId) {
                    this.puserId = puserId;
                }
            }
        }
    }

    /**
     * Holds an attention count and two strings, with the fields declared after the methods that
     * use them, which Java allows for instance fields; nothing here links it to the data in
     * resultdata.
     */
    public static class StarInfo {
        private int attentionCount;

        public void setAttentionCount(int attentionCount) {
            this.attentionCount = attentionCount;
        }

        public void setImgurl(String imgurl) {
            this.imgurl = imgurl;
        }

        public void setNickname(String nickname) {
            this.nickname = nickname;
        }

        public int getAttentionCount() {
            return attentionCount;
        }

        public String getImgurl() {
            return imgurl;
        }

        public String getNickname() {
            return nickname;
        }

        private String imgurl;
        private String nickname;
    }
}
