/*
 * A mutable row record. One class serves both message kinds, and type decides what the fields
 * mean, so readers must branch on type before using opt, newsId, userName or manage. Because it is
 * Serializable, every field travels with it when it is passed as an extra.
 */
package com.brameria.hnmedical.bean;

import java.io.Serializable;

/**
 * One row of the message lists (MessageAdapter, MessageDetailsAdapter), built from a stored
 * message. type 0 is a system message (opt 1 news, 2 video, newsId the item's id), type 1 a friend
 * request (userId my mobile, userName the requester's mobile, title the requester's nickname,
 * manage 1 once handled with manageContent telling how). time is epoch milliseconds as digits;
 * _id is the message's row in the local database. Serializable: passed as the "data" extra.
 */
public class MessageModel implements Serializable {
    private int type;
    /**
     * The key of the local database row, not a server id.
     */
    private int _id;
    /**
     * Stays 0 until a friend request is handled, then becomes 1 with manageContent set.
     */
    private int manage;
    private int opt;
    /**
     * Epoch milliseconds kept as a string, e.g. "60000" is one minute after the epoch; parse it to
     * a long before formatting or comparing.
     */
    private String time;
    /**
     * For a friend request, userId is my own mobile and userName the requester's, despite the
     * names.
     */
    private String userId;
    private String userName;
    private String title;
    private String manageContent;
    private String message;
    private String newsId;

    public int getType() {
        return type;
    }

    public void setType(int type) {
        this.type = type;
    }

    public int get_id() {
        return _id;
    }

    public void set_id(int _id) {
        this._id = _id;
    }

    public int getManage() {
        return manage;
    }

    public void setManage(int manage) {
        this.manage = manage;
    }

    public int getOpt() {
        return opt;
    }

    public void setOpt(int opt) {
        this.opt = opt;
    }

    public String getTime() {
        return time;
    }

    public void setTime(String time) {
        this.time = time;
    }

    public String getUserId() {
        return userId;
    }

    public void setUserId(String userId) {
        this.userId = userId;
    }

    public String getUserName() {
        return userName;
    }

    public void setUserName(String userName) {
        this.userName = userName;
    }

    public String getTitle() {
        return title;
    }

    public void setTitle(String title) {
        this.title = title;
    }

    public String getManageContent() {
        return manageContent;
    }

    public void setManageContent(String manageContent) {
        this.manageContent = manageContent;
    }

    public String getMessage() {
        return message;
    }

    public void setMessage(String message) {
        this.message = message;
    }

    public String getNewsId() {
        return newsId;
    }

    public void setNewsId(String newsId) {
        this.newsId = newsId;
    }
}
