package com.beltador.gamelib.Plugin.base;

import com.beltador.gamelib.model.bean.ChargeEntity;
import com.beltador.gamelib.model.bean.PayData;
import com.beltador.gamelib.model.bean.ProductData;

/**
 * Pay plugin (type 2), driven by PCPay. AbsPay supplies a default reply to Unity for each one.
 */
public interface IPay extends IPlugin {
    /**
     * Digits are the charge type an order is created with; any other non-empty text is an error
     * message that PCPay sends to Unity, and an empty one ends the purchase.
     */
    String getChargeType(PayData data);

    /**
     * Pays an order the server created; the entity carries its order info.
     */
    void pay(ChargeEntity entity);

    void createOrderFailed(int ret, String msg);

    void orderComplete(String orderId);

    void payUI(PayData data);

    void queryProducts(ProductData data);
}
