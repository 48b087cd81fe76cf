/*
 * Status is text, so "0" or "1" as strings; one request asks for a single status.
 */
package com.brameria.hnmedical.bean.order;

/**
 * Request of order/queryMyOrder.do: the user and the order status ("0" unpaid, "1" paid).
 */
public class RequestOrderInfoBean {

    private String status;
    private String userid;

    public void setStatus(String status) {
        this.status = status;
    }

    public void setUserid(String userid) {
        this.userid = userid;
    }
}
