/*
 * A plain get/set holder; price is a double in yuan, so 0.5 is half a yuan, and id is only a list
 * position, not a server key.
 */
package com.brameria.hnmedical.bean;

/**
 * One top-up amount offered on the wallet screen (MyMoneyActivity); id is its index in the list,
 * price the amount in yuan.
 */
public class MoneyModel {

    private int id;
    private double price;

    public int getId() {
        return id;
    }

    public void setId(int id) {
        this.id = id;
    }

    public double getPrice() {
        return price;
    }

    public void setPrice(double price) {
        this.price = price;
    }
}
