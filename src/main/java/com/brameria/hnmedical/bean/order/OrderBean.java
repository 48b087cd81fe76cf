/*
 * Maps the order query reply to status fields plus a list of orders. Each order names the bought
 * channel, its price and its order number. The list is null when the key is missing, so callers
 * check it before use. Price is a double, so rounding for display is left to the reader.
 */
package com.brameria.hnmedical.bean.order;

import java.util.List;

/**
 * Answer of order/queryMyOrder.do, read with fastjson: the user's orders of the asked status.
 */
public class OrderBean {

    /**
     * 0 when absent.
     */
    private int errCode;
    private String msg;
    private List<OrderListEntity> orderList;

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

    public List<OrderListEntity> getOrderList() {
        return orderList;
    }

    public void setOrderList(List<OrderListEntity> orderList) {
        this.orderList = orderList;
    }

    /**
     * One order: the bought channel (id, name, poster path relative to the server) with its price
     * in yuan, and the order number.
     */
    public static class OrderListEntity {
        private String channelid;
        private String channelname;
        /**
         * Relative path; prefix the server address before loading.
         */
        private String channelimg;
        /**
         * A double in yuan, which cannot hold most decimals exactly, so format to two places for
         * display, e.g. 9.9 as 9.90.
         */
        private double price;
        /**
         * A string, so long or zero-padded numbers keep their exact digits; the same value goes
         * into the delete request.
         */
        private String ordernum;

        public String getChannelid() {
            return channelid;
        }

        public void setChannelid(String channelid) {
            this.channelid = channelid;
        }

        public String getChannelname() {
            return channelname;
        }

        public void setChannelname(String channelname) {
            this.channelname = channelname;
        }

        public String getChannelimg() {
            return channelimg;
        }

        public void setChannelimg(String channelimg) {
            this.channelimg = channelimg;
        }

        public double getPrice() {
            return price;
        }

        public void setPrice(double price) {
            this.price = price;
        }

        public String getOrdernum() {
            return ordernum;
        }

        public void setOrdernum(String ordernum) {
            this.ordernum = ordernum;
        }
    }
}
