/*
 * Write-only request body for the payment endpoints: values go in through setters and there are no
 * getters, so whatever serializes it must read the fields directly.
 */
package com.brameria.hnmedical.bean.pay;

/**
 * Request about paying a video order: the user, the order number and an amount in yuan. Sent to
 * the sign-data endpoints (wallet/alipaySignData.do, wallet/tenpaySignData.do), where money 0 pays
 * the whole order through the SDK and money > 0 is the shortfall the balance lacks; and by
 * PayModeActivity to the balance endpoints (wallet/remainingMoneyPay.do, balancePay/payOrder.do),
 * where money is the amount taken from the balance.
 * An empty instance is also posted on the EventBus once a shortfall payment succeeded, so that
 * PayModeActivity settles the order from the balance.
 */
public class RequestPayVideoSignBean2 {

    private String uid;
    private String orderId;
    /**
     * Stays 0 unless setMoney is called, which the sign-data endpoints read as paying the whole
     * order.
     */
    private double money;

    public void setUid(String uid) {
        this.uid = uid;
    }

    public void setOrderId(String orderId) {
        this.orderId = orderId;
    }

    public void setMoney(double money) {
        this.money = money;
    }
}
