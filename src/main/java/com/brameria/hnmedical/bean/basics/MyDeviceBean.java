/*
 * A JSON target: the answer's deviceList array is filled through the setters into DeviceEntity
 * objects, one per logged-in device.
 */
package com.brameria.hnmedical.bean.basics;

import java.util.List;

/**
 * Response of /app/user/device/query.do: the devices logged in to the account.
 */
public class MyDeviceBean {

    /**
     * Stays null if the answer has no deviceList key, since nothing initialises it.
     */
    private List<DeviceEntity> deviceList;

    public List<DeviceEntity> getDeviceList() {
        return deviceList;
    }

    public void setDeviceList(List<DeviceEntity> deviceList) {
        this.deviceList = deviceList;
    }

    /**
     * One login device: the record id (used to delete it), the device id the app sent at
     * login (compared with DeviceUtil.getDeviceId), its name, last login time and area.
     */
    public static class DeviceEntity {

        /**
         * The server record key; this, not deviceId, identifies the entry to delete.
         */
        private int id;
        /**
         * The app's own device id; an entry with an equal value is the phone in use.
         */
        private String deviceId;
        private String deviceName;
        /**
         * Kept as the server's text; nothing here parses it.
         */
        private String loginTime;
        private String loginArea;

        public int getId() {
            return id;
        }

        public void setId(int id) {
            this.id = id;
        }

        public String getDeviceId() {
            return deviceId;
        }

        public void setDeviceId(String deviceId) {
            this.deviceId = deviceId;
        }

        public String getDeviceName() {
            return deviceName;
        }

        public void setDeviceName(String deviceName) {
            this.deviceName = deviceName;
        }

        public String getLoginTime() {
            return loginTime;
        }

        public void setLoginTime(String loginTime) {
            this.loginTime = loginTime;
        }

        public String getLoginArea() {
            return loginArea;
        }

        public void setLoginArea(String loginArea) {
            this.loginArea = loginArea;
        }
    }
}
