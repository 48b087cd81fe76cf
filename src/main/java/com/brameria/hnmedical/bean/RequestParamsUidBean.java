/*
 * Has only a setter; Gson reads the id field directly when serializing.
 */
package com.brameria.hnmedical.bean;

/**
 * Request body carrying the user id (userCenter.do, myBalance.do).
 */
public class RequestParamsUidBean {

    private String id;

    public void setId(String id) {
        this.id = id;
    }
}
