/*
 * Server result with charge limit figures: age, daily and monthly amounts, the remaining monthly
 * amount and the per-payment limit, on top of the shared status fields from BaseSvrResult.
 */
package com.beltador.gamelib.model.bean;

import com.alibaba.fastjson.annotation.JSONField;

public class ChargeResult extends BaseSvrResult {

    /**
     * age and limit match their keys by name, while the other amounts use JSONField to map
     * underscore keys such as day_money onto camel-case fields.
     */
    private int age;
    /**
     * Each amount defaults to 0 when its key is absent, so a zero here does not by itself show
     * that the server sent zero.
     */
    @JSONField(name = "day_money")
    private int dayMoney;
    private int limit;
    @JSONField(name = "month_money")
    private int monthMoney;
    @JSONField(name = "month_remain_money")
    private int monthRemainMoney;
    @JSONField(name = "once_money_limit")
    private int onceMoneyLimit;

    public int getAge() {
        return age;
    }

    public int getDayMoney() {
        return dayMoney;
    }

    public int getLimit() {
        return limit;
    }

    public int getMonthMoney() {
        return monthMoney;
    }

    public int getMonthRemainMoney() {
        return monthRemainMoney;
    }

    public int getOnceMoneyLimit() {
        return onceMoneyLimit;
    }

    public void setAge(int age) {
        this.age = age;
    }

    public void setDayMoney(int dayMoney) {
        this.dayMoney = dayMoney;
    }

    public void setLimit(int limit) {
        this.limit = limit;
    }

    public void setMonthMoney(int monthMoney) {
        this.monthMoney = monthMoney;
    }

    public void setMonthRemainMoney(int monthRemainMoney) {
        this.monthRemainMoney = monthRemainMoney;
    }

    public void setOnceMoneyLimit(int onceMoneyLimit) {
        this.onceMoneyLimit = onceMoneyLimit;
    }
}
