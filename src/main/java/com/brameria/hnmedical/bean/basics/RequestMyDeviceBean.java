/*
 * Wraps one account id string, set once before the device list request.
 */
package com.brameria.hnmedical.bean.basics;

/**
 * Request body of /app/user/device/query.do: the account id whose login devices are listed.
 */
public class RequestMyDeviceBean {

    private String id;

    public void setId(String id) {
        this.id = id;
    }
}
