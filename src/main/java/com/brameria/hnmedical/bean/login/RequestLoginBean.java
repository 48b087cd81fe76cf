/*
 * Four strings for one login attempt; the caller supplies the password hash, since nothing here
 * hashes.
 */
package com.brameria.hnmedical.bean.login;

/**
 * Request body ("info") of /app/user/login.do: the mobile, the md5 of the password, and the
 * device the login comes from (listed later under 我的设备).
 */
public class RequestLoginBean {

    private String mobile;
    private String pwd;
    /**
     * Paired with deviceName: the id identifies the device, while the name is what the device list
     * displays.
     */
    private String deviceId;
    private String deviceName;

    public void setMobile(String mobile) {
        this.mobile = mobile;
    }

    public void setPwd(String pwd) {
        this.pwd = pwd;
    }

    public void setDeviceId(String deviceId) {
        this.deviceId = deviceId;
    }

    public void setDeviceName(String deviceName) {
        this.deviceName = deviceName;
    }
}
