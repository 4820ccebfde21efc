/*
 * Plain holder for one store product, filled through its setters; each field is null until set.
 */
package com.beltador.gamelib.model.bean;

/**
 * One product as the store describes it.
 */
public class ProductDetail {

    private String id;
    private String name;
    private String desc;
    /**
     * Held as text rather than a number, with its unit kept apart in currency.
     */
    private String price;
    private String currency;

    public String getId() {
        return id;
    }

    public void setId(String id) {
        this.id = id;
    }

    public String getName() {
        return name;
    }

    public void setName(String name) {
        this.name = name;
    }

    public String getDesc() {
        return desc;
    }

    public void setDesc(String desc) {
        this.desc = desc;
    }

    public String getPrice() {
        return price;
    }

    public void setPrice(String price) {
        this.price = price;
    }

    public String getCurrency() {
        return currency;
    }

    public void setCurrency(String currency) {
        this.currency = currency;
    }
}
