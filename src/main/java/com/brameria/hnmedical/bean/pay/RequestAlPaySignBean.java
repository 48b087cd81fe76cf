/*
 * Carries who pays, how much and for what; money is text because its unit differs by payment
 * channel.
 */
package com.brameria.hnmedical.bean.pay;

/**
 * Request of the sign-data endpoints for a top-up or a membership (wallet/rechargeAlipaySignData.do,
 * wallet/rechargeTenpaySignData.do): the user, the amount (Alipay sends yuan, WeChat cents) and
 * what it pays: typeMoney 0 a wallet top-up, otherwise the membership rank bought.
 */
public class RequestAlPaySignBean {

    private String uid;
    /**
     * For 12 yuan, send "12" to the Alipay sign call and "1200" to the WeChat one.
     */
    private String money;
    /**
     * 0, the default for an unset int, means a wallet top-up.
     */
    private int typeMoney;

    public void setUid(String uid) {
        this.uid = uid;
    }

    public void setMoney(String money) {
        this.money = money;
    }

    public void setTypeMoney(int typeMoney) {
        this.typeMoney = typeMoney;
    }
}
