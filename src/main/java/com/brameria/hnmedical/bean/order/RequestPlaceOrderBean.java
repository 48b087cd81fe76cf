package com.brameria.hnmedical.bean.order;

/**
 * Request of order/add.do: the user orders a channel (video) at its price in yuan.
 */
public class RequestPlaceOrderBean {

    private String userid;
    private String channelid;
    private String price;

    public String getUserid() {
        return userid;
    }

    public void setUserid(String userid) {
        this.userid = userid;
    }

    public String getChannelid() {
        return channelid;
    }

    public void setChannelid(String channelid) {
        this.channelid = channelid;
    }

    public String getPrice() {
        return price;
    }

    public void setPrice(String price) {
        this.price = price;
    }
}
