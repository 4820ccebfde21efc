package com.beltador.gamelib.model.bean;

import java.util.List;

/**
 * The product ids whose store details the game asks for: one-time items and subscriptions.
 */
public class ProductData {

    private List<String> itemSkus;
    private List<String> subsSkus;

    public List<String> getItemSkus() {
        return itemSkus;
    }

    public void setItemSkus(List<String> itemSkus) {
        this.itemSkus = itemSkus;
    }

    public List<String> getSubsSkus() {
        return subsSkus;
    }

    public void setSubsSkus(List<String> subsSkus) {
        this.subsSkus = subsSkus;
    }
}
