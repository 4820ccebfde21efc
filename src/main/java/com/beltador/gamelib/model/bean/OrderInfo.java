/*
 * Order details returned inside GetOrderResult: tokens, account and order ids, extra order data,
 * the notify URL, a sign value and a timestamp. Each field maps to a response key, with JSONField
 * renaming the underscore keys.
 */
package com.beltador.gamelib.model.bean;

import com.alibaba.fastjson.annotation.JSONField;
import com.beltador.eki_library.annotation.ParseData;

@ParseData
public class OrderInfo {

    @JSONField(name = "access_token")
    private String accessToken;
    @JSONField(name = "accnt_id")
    private String accntId;
    /**
     * The key is spelled channelOrderID with a capital ID, unlike the field's Id casing; the
     * explicit name keeps the two matched.
     */
    @JSONField(name = "channelOrderID")
    private String channelOrderId;
    @JSONField(name = "order_extra")
    private String orderExtra;
    @JSONField(name = "order_id")
    private String orderId;
    /**
     * The field is called payNotifyUrl but is filled from the notify_url key.
     */
    @JSONField(name = "notify_url")
    private String payNotifyUrl;
    private String sign;
    /**
     * timestamp is kept as a String here, unlike the long timestamp in BaseSvrResult, so callers
     * must parse it if they need a number.
     */
    private String timestamp;

    public String getAccessToken() {
        return accessToken;
    }

    public String getAccntId() {
        return accntId;
    }

    public String getChannelOrderId() {
        return channelOrderId;
    }

    public String getOrderExtra() {
        return orderExtra;
    }

    public String getOrderId() {
        return orderId;
    }

    public String getPayNotifyUrl() {
        return payNotifyUrl;
    }

    public String getSign() {
        return sign;
    }

    public String getTimestamp() {
        return timestamp;
    }

    public void setAccessToken(String accessToken) {
        this.accessToken = accessToken;
    }

    public void setAccntId(String accntId) {
        this.accntId = accntId;
    }

    public void setChannelOrderId(String channelOrderId) {
        this.channelOrderId = channelOrderId;
    }

    public void setOrderExtra(String orderExtra) {
        this.orderExtra = orderExtra;
    }

    public void setOrderId(String orderId) {
        this.orderId = orderId;
    }

    public void setPayNotifyUrl(String payNotifyUrl) {
        this.payNotifyUrl = payNotifyUrl;
    }

    public void setSign(String sign) {
        this.sign = sign;
    }

    public void setTimestamp(String timestamp) {
        this.timestamp = timestamp;
    }
}
