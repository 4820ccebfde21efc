/*
 * Server result for an order request, wrapping one OrderInfo under the orderinfo key with the
 * shared status fields.
 */
package com.beltador.gamelib.model.bean;

import com.beltador.eki_library.annotation.ParseData;

@ParseData
public class GetOrderResult extends BaseSvrResult {

    private OrderInfo orderinfo;

    public OrderInfo getOrderinfo() {
        return orderinfo;
    }

    public void setOrderinfo(OrderInfo orderinfo) {
        this.orderinfo = orderinfo;
    }
}
