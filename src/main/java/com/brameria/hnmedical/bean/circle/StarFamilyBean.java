/*
 * Plain mutable data holders with the same layout as FriendsCircleBean: an outer object with a
 * StarInfo, a ResultdataEntity, a message and an int error code. ResultdataEntity holds a list of
 * post entries, and each entry carries lists of comments and praises. Here post entries have only
 * the eleven core fields, and CommentEntity keeps subuserId as an int. Setters store what they are
 * given and getters return the same references, so lists are shared with callers, and unset fields
 * read as null or 0.
 */
package com.brameria.hnmedical.bean.circle;

import java.util.List;

public class StarFamilyBean {
    /**
     * 医生详情
     */
    private StarInfo FamousDoctor;

    public StarInfo getFamousDoctor() {
        return FamousDoctor;
    }

    /**
     * The capitalised field name differs from the parameter, so the unqualified assignment writes
     * the field, not the parameter.
     */
    public void setFamousDoctor(StarInfo famousDoctor) {
        FamousDoctor = famousDoctor;
    }

    /**
     * Null until set; getResultdata then returns null, so reading circle or post data through it
     * needs a check first.
     */
    private ResultdataEntity resultdata;
    private String msg;
    /**
     * An int that reads 0 when never set, so a stored 0 and a missing value look the same.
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
     * Circle id, name, attention count and the ordered post list; the getter returns the stored
     * list itself, so adding to it through the getter changes this bean.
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
         * One post entry; the ids are ints, and the text, time, type and image values are strings
         * held exactly as set.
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

            /**
             * Covers every field of the entry; type is printed unquoted while the other strings
             * are quoted, nulls print as null, and the two lists print through List.toString,
             * which calls each element's toString in order.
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
             * Keeps the caller's list reference, null included, with no copy or check.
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
             * subuserId is an int here, so it reads 0 when never set and can hold only numeric
             * ids.
             */
            public static class CommentEntity {
                private String comment;
                private String commentId;
                private String subnickname;
                private int subuserId;
                private String uid;
                private String uid2;

                /**
                 * subuserId and uid print without quotes and the rest are quoted; if subuserId was
                 * never set, the output shows subuserId=0.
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

                /**
                 * Takes an int, so a text id must be turned into a number by the caller before it
                 * can be stored.
                 */
                public void setSubuserId(int subuserId) {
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

                public int getSubuserId() {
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
             * Inherits Object's toString, so in a printed praises list each element shows its
             * class name and hash code, not the nickname or id.
             */
            public static class PraisesEntity {
                /**
                 点赞人Id
                 点赞人昵称
                 */

                private String pnickname;
                /**
                 * An int, so an unset id reads as 0.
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
     * Holds an attention count, an image string and a nickname, with the fields declared after
     * their accessors; its count is separate from the attentionCount in ResultdataEntity, and no
     * code here keeps the two in step.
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
