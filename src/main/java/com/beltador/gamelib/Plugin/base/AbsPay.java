package com.beltador.gamelib.Plugin.base;

import com.beltador.gamelib.PCSDK;
import com.beltador.gamelib.constant.PcCode;
import com.beltador.gamelib.constant.RouterUrlType;
import com.beltador.gamelib.model.bean.ChargeEntity;
import com.beltador.gamelib.model.bean.PayData;
import com.beltador.gamelib.model.bean.ProductData;
import com.beltador.gamelib.model.bean.result.BaseResult;

import java.util.ArrayList;
import java.util.List;

/**
 * Default replies for pay plugins. Nothing is ever paid here: paying, the pay UI and product
 * queries answer METHODS_NOT_SUPPORT on their own route, and getChargeType gives an error text,
 * so PCPay creates no order. A failed order creation is passed on to Unity as it came, and
 * orderComplete answers NORMAL_SUCCESS.
 */
public abstract class AbsPay implements IPay {
    /**
     * Starts empty, so isSupportMethod is false for every name until a subclass adds entries.
     */
    protected List<String> mSupportedMethods = new ArrayList<>();

    @Override
    public String getChargeType(PayData data) {
        return "not support";
    }

    @Override
    public void pay(ChargeEntity entity) {
        PCSDK.getInstance().sendCB2Unity(RouterUrlType.PAY,
                new BaseResult(PcCode.METHODS_NOT_SUPPORT, "not support"));
    }

    @Override
    public void createOrderFailed(int ret, String msg) {
        PCSDK.getInstance().sendCB2Unity(RouterUrlType.PAY, new BaseResult(ret, msg));
    }

    @Override
    public void orderComplete(String orderId) {
        PCSDK.getInstance().sendCB2Unity(RouterUrlType.ORDER_COMPLETE,
                new BaseResult(PcCode.NORMAL_SUCCESS, "Default callback"));
    }

    @Override
    public void payUI(PayData data) {
        PCSDK.getInstance().sendCB2Unity(RouterUrlType.PAY,
                new BaseResult(PcCode.METHODS_NOT_SUPPORT, "not support"));
    }

    @Override
    public void queryProducts(ProductData data) {
        PCSDK.getInstance().sendCB2Unity(RouterUrlType.QUERY_PRODUCT,
                new BaseResult(PcCode.METHODS_NOT_SUPPORT, "not support"));
    }

    @Override
    public boolean isSupportMethod(String methodName) {
        return mSupportedMethods.contains(methodName);
    }
}
