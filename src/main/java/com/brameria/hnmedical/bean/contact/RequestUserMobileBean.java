/*
 * Keyed by mobile rather than server id, because chat members are known by that user name.
 */
package com.brameria.hnmedical.bean.contact;

/**
 * Request body of groupChat/getUserInfo.do: the mobile (the chat user name) of the user looked up.
 */
public class RequestUserMobileBean {

    private String mobile;

    public void setMobile(String mobile) {
        this.mobile = mobile;
    }
}
