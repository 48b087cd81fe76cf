/*
 * Carries a server id string, unlike the mobile-keyed lookup of RequestUserMobileBean.
 */
package com.brameria.hnmedical.bean.contact;

/**
 * Request body of userCenter.do for another user's profile: the user's server id.
 */
public class RequestFriendsInfoBean {

    private String id;

    public void setId(String id) {
        this.id = id;
    }
}
