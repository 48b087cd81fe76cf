/*
 * A three-string row for the member pickers, with getters and setters and no equals or hashCode.
 * List lookups by object therefore compare references, so matching should be done on userId.
 */
package com.brameria.hnmedical.bean.contact;

/**
 * A contact or group member shown in the member pickers. userId is the chat user name (the
 * mobile number); imageUrl is the server's relative avatar path.
 */
public class GroupsMemberBen {

    /**
     * A mobile number, one per person, which makes it the field to compare when checking whether a
     * member is already picked.
     */
    private String userId;
    private String nickname;
    private String imageUrl;

    public String getUserId() {
        return userId;
    }

    public void setUserId(String userId) {
        this.userId = userId;
    }

    public String getNickname() {
        return nickname;
    }

    public void setNickname(String nickname) {
        this.nickname = nickname;
    }

    public String getImageUrl() {
        return imageUrl;
    }

    public void setImageUrl(String imageUrl) {
        this.imageUrl = imageUrl;
    }
}
