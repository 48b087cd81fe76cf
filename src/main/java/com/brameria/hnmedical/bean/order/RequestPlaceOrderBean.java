/*
 * Price travels as a string, so the caller formats it, e.g. 9.9 yuan set as "9.9".
 */
package com.brameria.hnmedical.bean.order;

/**
 * Request of order/add.do: the user orders a channel (video) at its price in yuan.
 */
public class RequestPlaceOrderBean {

    private String userid;
    private String channelid;
    private String price;

    public void setUserid(String userid) {
        this.userid = userid;
    }

    public void setChannelid(String channelid) {
        this.channelid = channelid;
    }

    public void setPrice(String price) {
        this.price = price;
    }
}
