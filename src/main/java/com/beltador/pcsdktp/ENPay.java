package com.beltador.pcsdktp;

import com.beltador.compat.PayHelper;
import com.beltador.gamelib.Plugin.base.AbsPay;
import com.beltador.gamelib.model.bean.ChargeEntity;
import com.beltador.gamelib.model.bean.PayData;
import com.beltador.gamelib.model.bean.ProductData;

/**
 * Pay plugin of the overseas channel: Google Play billing through ENSDK.
 */
public class ENPay extends AbsPay {

    @Override
    public void pay(ChargeEntity data) {
        ENSDK.pay(data);
    }

    @Override
    public void queryProducts(ProductData data) {
        ENSDK.queryProductInfo(data);
    }

    /**
     * The configured charge type, the same one ENSDK sends with each delivery.
     */
    @Override
    public String getChargeType(PayData data) {
        return PayHelper.getChargeType();
    }
}
