/*
 * A fastjson target filled through its setters, with the balance nested one level down under
 * myBalance.
 */
package com.brameria.hnmedical.bean;

/**
 * Answer of user/myBalance.do ({"errCode":0,"myBalance":{"balance":12.5}}), read with fastjson.
 * An empty instance is also posted on the EventBus to make the balance views reload.
 */
public class MyMoneyBean {

    private int errCode;
    private String msg;
    /**
     * Null in the empty event instance and whenever the answer lacks myBalance, so readers must
     * check it before calling getBalance.
     */
    private MyBalanceEntity myBalance;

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

    public MyBalanceEntity getMyBalance() {
        return myBalance;
    }

    public void setMyBalance(MyBalanceEntity myBalance) {
        this.myBalance = myBalance;
    }

    /**
     * The user's wallet; balance in yuan.
     */
    public static class MyBalanceEntity {
        /**
         * A double in yuan: the JSON value 12.5 is twelve and a half yuan.
         */
        private double balance;

        public double getBalance() {
            return balance;
        }

        public void setBalance(double balance) {
            this.balance = balance;
        }
    }
}
