/*
 * Plain holder passed to IPay.pay; fields are set one at a time, so each stays null until its
 * setter runs.
 */
package com.beltador.gamelib.model.bean;

/**
 * One purchase: what the game asked for, where, and the order the server created for it.
 */
public class ChargeEntity {

    private PayData paydata;
    private String platform;
    /**
     * The digit string that IPay.getChargeType returned, used as the charge type when the order
     * was created.
     */
    private String chargeType;
    /**
     * Filled from the server's reply to order creation; the pay plugin reads the order details
     * from here.
     */
    private OrderInfo orderInfo;

    public PayData getPaydata() {
        return paydata;
    }

    public void setPaydata(PayData paydata) {
        this.paydata = paydata;
    }

    public String getPlatform() {
        return platform;
    }

    public void setPlatform(String platform) {
        this.platform = platform;
    }

    public String getChargeType() {
        return chargeType;
    }

    public void setChargeType(String chargeType) {
        this.chargeType = chargeType;
    }

    public OrderInfo getOrderInfo() {
        return orderInfo;
    }

    public void setOrderInfo(OrderInfo orderInfo) {
        this.orderInfo = orderInfo;
    }
}
