/*
 * Holds one friend request through its life: filled from the chat event, stored as JSON, read back
 * and marked handled. The same object therefore carries requester data, receiver data and handling
 * state.
 */
package com.brameria.hnmedical.bean.contact;

/**
 * A friend request from the chat SDK: username is the requester's mobile (chat user name), reason
 * the text sent with it, time epoch milliseconds. Posted as an event when a request arrives, then
 * kept as JSON in the local message table with nickname and userId (the receiver's mobile, which
 * scopes it to that account); manage is 1 once agreed or ignored, manageContent tells which. _id is
 * the table row, filled when read back.
 */
public class InviteFriendsBean {
    /**
     * 0 until the row is read back, so a freshly arrived request carries 0, not a row id.
     */
    private int _id;
    /**
     * The receiving account, not the requester; username holds the requester.
     */
    private String userId;
    /**
     * Epoch milliseconds kept as a string, so "1000" is one second after the epoch; parse to a
     * long before comparing or formatting.
     */
    private String time;
    private String username;
    private String reason;
    private String nickname;
    /**
     * 0 by default, meaning the request is still unhandled; 1 after agree or ignore.
     */
    private int manage;
    /**
     * Null while manage is 0; once manage is 1 it tells agree from ignore.
     */
    private String manageContent;

    public int get_id() {
        return _id;
    }

    public void set_id(int _id) {
        this._id = _id;
    }

    public String getUserId() {
        return userId;
    }

    public void setUserId(String userId) {
        this.userId = userId;
    }

    public String getTime() {
        return time;
    }

    public void setTime(String time) {
        this.time = time;
    }

    public String getUsername() {
        return username;
    }

    public void setUsername(String username) {
        this.username = username;
    }

    public String getReason() {
        return reason;
    }

    public void setReason(String reason) {
        this.reason = reason;
    }

    public String getNickname() {
        return nickname;
    }

    public void setNickname(String nickname) {
        this.nickname = nickname;
    }

    public int getManage() {
        return manage;
    }

    public void setManage(int manage) {
        this.manage = manage;
    }

    public String getManageContent() {
        return manageContent;
    }

    public void setManageContent(String manageContent) {
        this.manageContent = manageContent;
    }
}
