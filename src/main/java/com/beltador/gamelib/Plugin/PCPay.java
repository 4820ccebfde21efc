/*
 * Runs the purchase flow between the game and a pay plugin, and reports outcomes to Unity through
 * PCSDK.sendCB2Unity. pay checks login and guest rules, then asks the server through
 * ChargeApi.checkCharge whether the amount is allowed. If it is, pay either shows the plugin's pay
 * UI or calls createOrder. createOrder gets the plugin's charge type, requests an order from the
 * server, sends a charge record through PCAnalyse and hands the order to the plugin. checkCharge
 * and reportCharge are standalone server calls whose results go straight to Unity. init must run
 * first, because createOrder and the approval path of pay call the plugin directly.
 */
package com.beltador.gamelib.Plugin;

import android.text.TextUtils;

import com.alibaba.fastjson.JSON;
import com.beltador.eki_library.log.PGLog;
import com.beltador.eki_library.model.networkTool.RetrofitClient;
import com.beltador.eki_library.model.networkTool.SimpleRequestPoster;
import com.beltador.gamelib.PCSDK;
import com.beltador.gamelib.Plugin.base.IPay;
import com.beltador.gamelib.constant.PluginType;
import com.beltador.gamelib.model.api.ChargeApi;
import com.beltador.gamelib.model.bean.ChargeEntity;
import com.beltador.gamelib.model.bean.ChargeResult;
import com.beltador.gamelib.model.bean.GetOrderResult;
import com.beltador.gamelib.model.bean.PayData;
import com.beltador.gamelib.model.bean.ProductData;
import com.beltador.gamelib.model.bean.result.BaseResult;
import com.beltador.gamelib.model.helper.ChargeHelper;

import io.reactivex.functions.Consumer;

public class PCPay {
    /**
     * Pay plugin from PluginFactory. When no pay class is configured, the factory returns an empty
     * AbsPay subclass rather than null.
     */
    private IPay mPay;

    private boolean checkNotNull() {
        if (mPay == null) {
            PGLog.d("pay plugin is null");
        }
        return mPay != null;
    }

    private static PCPay mInstance;

    public static PCPay getInstance() {
        if (mInstance == null) {
            mInstance = new PCPay();
        }
        return mInstance;
    }

    /**
     * Sends the age and amount check for a role and forwards the server result to Unity as JSON on
     * the checkcharge URI. A network error is reported on the same URI with ret -1 and the
     * exception message.
     */
    public void checkCharge(String zoneId, String roleId, int age_flag, int age, int charge, String chargeType) {
        SimpleRequestPoster.commit(
                RetrofitClient.create(ChargeApi.class).checkCharge(ChargeHelper.getCheckParams(zoneId, roleId, age_flag, age, charge, chargeType)),
                new Consumer<ChargeResult>() {
                    @Override
                    public void accept(ChargeResult result) throws Exception {
                        PCSDK.getInstance().sendCB2Unity("papersdk://api/youth/checkcharge", JSON.toJSONString(result));
                    }
                }, new Consumer<Throwable>() {
                    @Override
                    public void accept(Throwable throwable) throws Exception {
                        BaseResult result = new BaseResult();
                        result.setRet(-1);
                        result.setMsg(throwable.getMessage());
                        PCSDK.getInstance().sendCB2Unity("papersdk://api/youth/checkcharge", result);
                    }
                });
    }

    /**
     * Asks the plugin for the charge type. A non-empty type that contains any non-digit is treated
     * as error text and sent to Unity as the message with ret -1. A digits-only type such as "3"
     * goes on to order creation. An empty or null type ends the call with no callback.
     */
    public void createOrder(PayData data) {
        String chargeType = mPay.getChargeType(data);
        if (!TextUtils.isEmpty(chargeType) && !TextUtils.isDigitsOnly(chargeType)) {
            //charge Type error
            PCSDK.getInstance().sendCB2Unity("papersdk://api/pay/buy", new BaseResult(-1, chargeType));
            PGLog.d("create order failed");
            return;
        }
        if (!TextUtils.isEmpty(chargeType)) {
            createOrder(data, chargeType);
        }
    }

    /**
     * Builds a ChargeEntity from the pay data, PCSDK's channel and the charge type, then requests
     * an order. The success callback captures the entity and fills in the server's order info
     * later.
     */
    public void createOrder(PayData data, String chargeType) {
        final ChargeEntity entity = new ChargeEntity();
        entity.setPaydata(data);
        entity.setPlatform(PCSDK.getInstance().getChannel());
        entity.setChargeType(chargeType);
        SimpleRequestPoster.commit(
                RetrofitClient.create(ChargeApi.class).getOrder(ChargeHelper.getOrderParams(entity)),
                new Consumer<GetOrderResult>() {
                    @Override
                    public void accept(GetOrderResult getOrderResult) throws Exception {
                        // The order info is attached before sendChargeTLog runs, because
                        // sendChargeTLog skips entities without order info. It is also attached
                        // before the plugin's pay receives the entity.
                        if (getOrderResult.isSuccess()) {
                            entity.setOrderInfo(getOrderResult.getOrderinfo());
                            PCAnalyse.getInstance().sendChargeTLog(entity, 0, 0);
                            mPay.pay(entity);
                        } else {
                            // The plugin is told about the failure first; then a charge record is
                            // attempted with the server's ret.
                            mPay.createOrderFailed(getOrderResult.getRet(), getOrderResult.getMsg());
                            PCAnalyse.getInstance().sendChargeTLog(entity, 0, getOrderResult.getRet());
                        }
                    }
                }, new Consumer<Throwable>() {
                    @Override
                    public void accept(Throwable throwable) throws Exception {
                        throwable.printStackTrace();
                        PCSDK.getInstance().sendCB2Unity("papersdk://api/pay/buy", new BaseResult(-1, throwable.getMessage()));
                    }
                });
    }

    /**
     * Looks up the pay plugin; this must happen before pay or createOrder.
     */
    public void init() {
        mPay = (IPay) PluginFactory.getInstance().getPlugin(PluginType.PAY);
    }

    /**
     * Returns false when no plugin is set, so the method reads as unsupported.
     */
    public boolean isSupport(String methodName) {
        if (checkNotNull()) {
            return mPay.isSupportMethod(methodName);
        }
        return false;
    }

    public void orderComplete(String orderId) {
        if (checkNotNull()) {
            mPay.orderComplete(orderId);
        }
    }

    /**
     * Entry point for a purchase. Refusals go to Unity on the buy URI: ret -1 when no one is
     * logged in, and -11 when a guest may not charge. A guest is blocked when the server config
     * sets guest charge to 0. When there is no server config, a guest is blocked unless
     * PCSDK.getOversea is true.
     */
    public void pay(final PayData data, final boolean showUI) {
        if(PCUser.getInstance().getAuth() == null){
            PCSDK.getInstance().sendCB2Unity("papersdk://api/pay/buy", new BaseResult(-1, "not login"));
            return;
        }
        if(PCUser.getInstance().getAuth().getIsguest() == 1 && (
                (PCSDK.getInstance().getServerConfig() != null && PCSDK.getInstance().getServerConfig().getGuestCharge() == 0) ||
                        (PCSDK.getInstance().getServerConfig() == null && !PCSDK.getInstance().getOversea())
        )){
            PCSDK.getInstance().sendCB2Unity("papersdk://api/pay/buy", new BaseResult(-11, "No recharge for guest account"));
            return;
        }
        // The age flag is 0 when the age is 0 and 1 otherwise, and the cast to int drops any
        // fractional part of the money.
        SimpleRequestPoster.commit(
                RetrofitClient.create(ChargeApi.class)
                        .checkCharge(ChargeHelper.getCheckParams(data.getZoneId(), data.getRoleId(),
                                data.getAge() == 0 ? 0 : 1, data.getAge(), (int) data.getMoney(), PCSDK.getInstance().getChannel()))
                , new Consumer<ChargeResult>() {
                    @Override
                    public void accept(ChargeResult chargeResult) throws Exception {
                        // The purchase goes on only for a successful check with limit 0. The
                        // plugin's pay UI is used only when showUI is set and the channel is "2";
                        // otherwise createOrder takes over.
                        if (chargeResult.isSuccess() && chargeResult.getLimit() == 0) {
                            if (showUI && "2".equals(PCSDK.getInstance().getChannel())) {
                                mPay.payUI(data);
                            } else {
                                createOrder(data);
                            }
                        } else {
                            // A successful check with a non-zero limit is rewritten to ret -10
                            // with a limit message. A failed check is forwarded with the server's
                            // own ret and message.
                            if (chargeResult.isSuccess()) {
                                chargeResult.setRet(-10);
                                chargeResult.setMsg("Recharge exceeds the limit");
                            }
                            PCSDK.getInstance().sendCB2Unity("papersdk://api/pay/buy", JSON.toJSONString(chargeResult));
                        }
                    }
                }, new Consumer<Throwable>() {
                    @Override
                    public void accept(Throwable throwable) throws Exception {
                        BaseResult result = new BaseResult();
                        result.setRet(-1);
                        result.setMsg(throwable.getMessage());
                        PCSDK.getInstance().sendCB2Unity("papersdk://api/pay/buy", result);
                    }
                });

    }

    /**
     * Delegates the product query to the plugin; no Unity callback is sent when the plugin is
     * missing.
     */
    public void queryProducts(ProductData data) {
        if (checkNotNull()) {
            mPay.queryProducts(data);
        }
    }

    /**
     * Same flow as checkCharge, but it reports a finished charge through ChargeApi.reportCharge
     * and answers on the reportcharge URI.
     */
    public void reportCharge(String zoneId, String roleId, int age_flag, int age, int charge, String chargeType) {
        SimpleRequestPoster.commit(
                RetrofitClient.create(ChargeApi.class).reportCharge(ChargeHelper.getReportParams(zoneId, roleId, age_flag, age, charge, chargeType)),
                new Consumer<ChargeResult>() {
                    @Override
                    public void accept(ChargeResult result) throws Exception {
                        PCSDK.getInstance().sendCB2Unity("papersdk://api/youth/reportcharge", JSON.toJSONString(result));
                    }
                }, new Consumer<Throwable>() {
                    @Override
                    public void accept(Throwable throwable) throws Exception {
                        BaseResult result = new BaseResult();
                        result.setRet(-1);
                        result.setMsg(throwable.getMessage());
                        PCSDK.getInstance().sendCB2Unity("papersdk://api/youth/reportcharge", result);
                    }
                });
    }

}
