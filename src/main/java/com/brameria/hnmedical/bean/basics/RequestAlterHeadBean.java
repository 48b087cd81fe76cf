/*
 * Holds one string id that the caller sets before the object is sent as a request body.
 */
package com.brameria.hnmedical.bean.basics;

/**
 * Request body carrying the user id: avatar upload (img.do), userCenter.do and checkMember.do.
 */
public class RequestAlterHeadBean {

    private String id;

    public void setId(String id) {
        this.id = id;
    }
}
