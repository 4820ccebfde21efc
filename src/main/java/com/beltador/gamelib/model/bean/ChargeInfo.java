package com.beltador.gamelib.model.bean;

import com.beltador.eki_library.annotation.ParseData;

/**
 * A queried order's charge state as the server reports it.
 */
@ParseData
public class ChargeInfo {

    private String order_id;
    private int status;

    public String getOrder_id() {
        return order_id;
    }

    public void setOrder_id(String order_id) {
        this.order_id = order_id;
    }

    public int getStatus() {
        return status;
    }

    public void setStatus(int status) {
        this.status = status;
    }
}
