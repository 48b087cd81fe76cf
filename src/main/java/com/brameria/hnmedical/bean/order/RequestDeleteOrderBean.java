/*
 * Both strings must be set; an unset one stays null and the order is then not fully named.
 */
package com.brameria.hnmedical.bean.order;

/**
 * Request of order/delMyOrder.do: the user and the number of the order to delete.
 */
public class RequestDeleteOrderBean {

    private String userid;
    private String ordernum;

    public void setUserid(String userid) {
        this.userid = userid;
    }

    public void setOrdernum(String ordernum) {
        this.ordernum = ordernum;
    }
}
