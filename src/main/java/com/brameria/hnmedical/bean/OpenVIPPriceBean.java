/*
 * A plain get/set holder, one per offered package; nothing links rank to rankName, so the caller
 * sets both to match.
 */
package com.brameria.hnmedical.bean;

/**
 * One membership package on OpenVIPActivity: price in yuan, the rank it gives (membertype: 1
 * 黄金会员, 2 白金会员) with its name, and the period text. An empty instance is also posted on the
 * EventBus after a membership payment, to make the user data reload.
 */
public class OpenVIPPriceBean {

    /**
     * Whole yuan as an int, so a package cannot carry a fraction of a yuan.
     */
    private int price;
    private String rankName;
    /**
     * The membertype value, 1 or 2.
     */
    private int rank;
    private String time;

    public int getPrice() {
        return price;
    }

    public void setPrice(int price) {
        this.price = price;
    }

    public String getRankName() {
        return rankName;
    }

    public void setRankName(String rankName) {
        this.rankName = rankName;
    }

    public int getRank() {
        return rank;
    }

    public void setRank(int rank) {
        this.rank = rank;
    }

    public String getTime() {
        return time;
    }

    public void setTime(String time) {
        this.time = time;
    }
}
