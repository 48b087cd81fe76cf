/*
 * Holds a status code, a message and three separate lists of ChannelBean.ChannellistEntity items.
 * Each is stored and returned by reference through its own getter and setter.
 */
package com.brameria.hnmedical.bean;

import com.brameria.hnmedical.bean.channel.ChannelBean;

import java.io.Serializable;
import java.util.List;

public class MultiChannelBean implements Serializable {

    private int errCode;
    private String msg;
    /**
     * The three lists share one element type but are independent: each stays null until its own
     * setter runs, so callers must null-check before iterating any of them.
     */
    private List<ChannelBean.ChannellistEntity> myList;
    private List<ChannelBean.ChannellistEntity> dyList;
    private List<ChannelBean.ChannellistEntity> hzList;

    public int getErrCode() {
        return errCode;
    }

    public void setErrCode(int errCode) {
        this.errCode = errCode;
    }

    public String getMsg() {
        return msg;
    }

    public void setMsg(String msg) {
        this.msg = msg;
    }

    public List<ChannelBean.ChannellistEntity> getMyList() {
        return myList;
    }

    public void setMyList(List<ChannelBean.ChannellistEntity> myList) {
        this.myList = myList;
    }

    public List<ChannelBean.ChannellistEntity> getDyList() {
        return dyList;
    }

    public void setDyList(List<ChannelBean.ChannellistEntity> dyList) {
        this.dyList = dyList;
    }

    public List<ChannelBean.ChannellistEntity> getHzList() {
        return hzList;
    }

    public void setHzList(List<ChannelBean.ChannellistEntity> hzList) {
        this.hzList = hzList;
    }
}
