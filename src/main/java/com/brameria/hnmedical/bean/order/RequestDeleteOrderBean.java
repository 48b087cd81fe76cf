package com.brameria.hnmedical.bean.order;

/**
 * Request of order/delMyOrder.do: the user and the number of the order to delete.
 */
public class RequestDeleteOrderBean {

    private String userid;
    private String ordernum;

    public String getUserid() {
        return userid;
    }

    public void setUserid(String userid) {
        this.userid = userid;
    }

    public String getOrdernum() {
        return ordernum;
    }

    public void setOrdernum(String ordernum) {
        this.ordernum = ordernum;
    }
}
