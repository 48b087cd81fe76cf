/*
 * Holds one string, zid, which the getter returns exactly as last set.
 */
package com.brameria.hnmedical.bean.circle;

public class RequestDeleteDynamicBean {

    private String zid;

    public String getZid() {
        return zid;
    }

    public void setZid(String zid) {
        this.zid = zid;
    }
}
