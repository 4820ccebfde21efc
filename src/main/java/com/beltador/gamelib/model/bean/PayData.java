/*
 * Mutable description of one payment request: money and currency, product, role, zone, server, VIP
 * and account details, plus a JSON object for extra data. Callers fill it through setters. Two
 * getters are more than simple reads: getExtra creates its object on demand, and getPrice derives
 * text from money.
 */
package com.beltador.gamelib.model.bean;

import com.alibaba.fastjson.JSONObject;

public class PayData {

    private String currency;
    /**
     * money is a double that getPrice turns into text; moneyNum is a separate int kept apart from
     * it.
     */
    private double money;
    private String partyName;
    private String productDesc;
    private String productId;
    /**
     * roleLevel is an int here, while GameData keeps its level as text.
     */
    private int roleLevel;
    private int age;
    private int accountType;
    private String openId;
    private String productName;
    private String zoneId;
    private String zoneName;
    private String roleId;
    private String roleName;
    private String serverId;
    private int moneyNum;
    private String price;
    private String vipLevel;
    private String extDetail;
    /**
     * extra stays null until getExtra or setExtra is called; setExtra may still store null, which
     * the next getExtra replaces with a new empty object.
     */
    private JSONObject extra;
    private String channelProductId;

    public int getAccountType() {
        return accountType;
    }

    public int getAge() {
        return age;
    }

    public String getChannelProductId() {
        return channelProductId;
    }

    public String getCurrency() {
        return currency;
    }

    public String getExtDetail() {
        return extDetail;
    }

    /**
     * Creates and keeps an empty JSONObject on first use, so this never returns null, and entries
     * put on the returned object stay on this PayData for later calls.
     */
    public JSONObject getExtra() {
        if (extra == null) {
            extra = new JSONObject();
        }
        return extra;
    }

    public double getMoney() {
        return money;
    }

    public int getMoneyNum() {
        return moneyNum;
    }

    public String getOpenId() {
        return openId;
    }

    public String getPartyName() {
        return partyName;
    }

    /**
     * Built from money on each call, not from the price field: a whole amount drops the decimal
     * part, so 6.0 gives "6", while 6.5 fails the money % 1 == 0 test and gives "6.5" from
     * String.valueOf(double).
     */
    public String getPrice() {
        if (money % 1 == 0) {
            // Casting to long removes the trailing ".0" that String.valueOf(double) would add for
            // whole amounts.
            return String.valueOf((long) money);
        } else {
            return String.valueOf(money);
        }
    }

    public String getProductDesc() {
        return productDesc;
    }

    public String getProductId() {
        return productId;
    }

    public String getProductName() {
        return productName;
    }

    public String getRoleId() {
        return roleId;
    }

    public int getRoleLevel() {
        return roleLevel;
    }

    public String getRoleName() {
        return roleName;
    }

    public String getServerId() {
        return serverId;
    }

    public String getVipLevel() {
        return vipLevel;
    }

    public String getZoneId() {
        return zoneId;
    }

    public String getZoneName() {
        return zoneName;
    }

    public void setAccountType(int accountType) {
        this.accountType = accountType;
    }

    public void setAge(int age) {
        this.age = age;
    }

    public void setChannelProductId(String channelProductId) {
        this.channelProductId = channelProductId;
    }

    public void setCurrency(String currency) {
        this.currency = currency;
    }

    public void setExtDetail(String extDetail) {
        this.extDetail = extDetail;
    }

    public void setExtra(JSONObject extra) {
        this.extra = extra;
    }

    public void setMoney(double money) {
        this.money = money;
    }

    public void setMoneyNum(int moneyNum) {
        this.moneyNum = moneyNum;
    }

    public void setOpenId(String openId) {
        this.openId = openId;
    }

    public void setPartyName(String partyName) {
        this.partyName = partyName;
    }

    public void setProductDesc(String productDesc) {
        this.productDesc = productDesc;
    }

    public void setProductId(String productId) {
        this.productId = productId;
    }

    public void setProductName(String productName) {
        this.productName = productName;
    }

    public void setRoleId(String roleId) {
        this.roleId = roleId;
    }

    public void setRoleLevel(int roleLevel) {
        this.roleLevel = roleLevel;
    }

    public void setRoleName(String roleName) {
        this.roleName = roleName;
    }

    public void setServerId(String serverId) {
        this.serverId = serverId;
    }

    public void setVipLevel(String vipLevel) {
        this.vipLevel = vipLevel;
    }

    public void setZoneId(String zoneId) {
        this.zoneId = zoneId;
    }

    public void setZoneName(String zoneName) {
        this.zoneName = zoneName;
    }
}
