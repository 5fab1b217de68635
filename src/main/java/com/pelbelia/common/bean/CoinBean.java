/*
 * Plain data holder pairing a coin amount with a money amount, plus a PayPal coin value, all kept
 * as strings as received.
 */
package com.pelbelia.common.bean;

public class CoinBean {

    private String coin;
    private String money;
    private String paypalCoin;

    public CoinBean() {
    }

    public String getCoin() {
        return coin;
    }

    public void setCoin(String coin) {
        this.coin = coin;
    }

    public String getMoney() {
        return money;
    }

    public void setMoney(String money) {
        this.money = money;
    }

    public void setPaypalCoin(String paypalCoin) {
        this.paypalCoin = paypalCoin;
    }
}
