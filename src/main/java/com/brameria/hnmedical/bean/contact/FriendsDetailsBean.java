/*
 * Maps the user-info reply to one nested user holding a nickname and an avatar path; user stays
 * null if the reply lacks it.
 */
package com.brameria.hnmedical.bean.contact;

/**
 * Response of groupChat/getUserInfo.do: the looked-up user's nickname and avatar (a path relative to
 * the server).
 */
public class FriendsDetailsBean {

    /**
     * Null when the key is absent, so read the nickname or avatar only after a null check.
     */
    private UserEntity user;

    public UserEntity getUser() {
        return user;
    }

    public void setUser(UserEntity user) {
        this.user = user;
    }

    /**
     * The looked-up user.
     */
    public static class UserEntity {

        private String nickname;
        /**
         * Relative, so the server address must be prepended before the image is loaded.
         */
        private String imgurl;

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
    }
}
