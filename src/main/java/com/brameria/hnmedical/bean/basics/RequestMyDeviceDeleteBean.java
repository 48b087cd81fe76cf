/*
 * Holds one numeric record id; as an int it is 0 when never set, not null.
 */
package com.brameria.hnmedical.bean.basics;

/**
 * Request body of /app/user/device/delete.do: the id of the device record
 * (MyDeviceBean.DeviceEntity.getId), not the account id.
 */
public class RequestMyDeviceDeleteBean {

    private int id;

    public void setId(int id) {
        this.id = id;
    }
}
