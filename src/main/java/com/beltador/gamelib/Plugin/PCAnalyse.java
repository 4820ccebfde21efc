/*
 * Sends analytics records over HTTP to the URL held by PCSDK, and forwards custom events to an
 * analytics plugin. Each send method reads that URL from PCSDK and returns without sending when it
 * is empty. Otherwise it builds the body with a TLogHelper method, posts it through TlogApi via
 * SimpleRequestPoster, and only logs the server's ret value. The charge and open-game sends run on
 * a new thread, while the login, login UI and router sends run on the caller's thread. trackEvent
 * reaches the plugin only after init has looked it up through PluginFactory.
 */
package com.beltador.gamelib.Plugin;

import android.content.Context;
import android.text.TextUtils;

import com.beltador.eki_library.log.PGLog;
import com.beltador.eki_library.model.networkTool.RetrofitClient;
import com.beltador.eki_library.model.networkTool.SimpleRequestPoster;
import com.beltador.gamelib.PCSDK;
import com.beltador.gamelib.Plugin.base.IAnalytics;
import com.beltador.gamelib.constant.PluginType;
import com.beltador.gamelib.constant.TLogConstant;
import com.beltador.gamelib.model.api.TlogApi;
import com.beltador.gamelib.model.bean.BaseSvrResult;
import com.beltador.gamelib.model.bean.ChargeEntity;
import com.beltador.gamelib.model.bean.OrderInfo;
import com.beltador.gamelib.model.bean.PayData;
import com.beltador.gamelib.model.helper.TLogHelper;

import io.reactivex.functions.Consumer;

import java.util.Map;

public class PCAnalyse {
    /**
     * Analytics plugin from PluginFactory. It is null until init runs, and stays null when no
     * analytics plugin is configured, because the factory has no built-in default for this type.
     */
    private IAnalytics mAnalytics;

    /**
     * Logs when the plugin is missing, so callers skip the call instead of dereferencing null.
     */
    private boolean checkNotNull(){
        if(mAnalytics == null){
            PGLog.d("analyse plugin is null");
        }
        return mAnalytics != null;
    }

    private static PCAnalyse mInstance;

    /**
     * Creates the shared instance lazily on first use.
     */
    public static PCAnalyse getInstance() {
        if (mInstance == null) {
            mInstance = new PCAnalyse();
        }
        return mInstance;
    }

    /**
     * Must run before trackEvent; PluginManager.init calls it.
     */
    public void init() {
        mAnalytics = (IAnalytics) PluginFactory.getInstance().getPlugin(PluginType.ANALYTICS);
    }

    /**
     * Sends a charge record for an order and does nothing when data or its order info is null.
     * op_type is a TLogConstant.ChargeState value and ret is a result code; for example,
     * PCPay.createOrder passes (entity, 0, 0) after a successful order. The record is built with
     * the application context.
     */
    public void sendChargeTLog(final ChargeEntity data, final @TLogConstant.ChargeState int op_type, final int ret){
        if(data == null || data.getOrderInfo() == null){
            return;
        }
        // The URL check, record building and post all happen on a new thread, so this method
        // returns at once.
        new Thread(new Runnable() {
            @Override
            public void run() {
                if (TextUtils.isEmpty(PCSDK.getInstance().getTlogUrl())) {
                    return;
                }
                SimpleRequestPoster.commit(
                        RetrofitClient.create(TlogApi.class)
                                .sendTlog(PCSDK.getInstance().getTlogUrl(),
                                        TLogHelper.getChargeString(PCSDK.getInstance().getApplication(), data, op_type, ret))
                        , new Consumer<BaseSvrResult>() {
                            @Override
                            public void accept(BaseSvrResult baseResult) throws Exception {
                                PGLog.d("send tlog ret = " + baseResult.getRet());
                            }
                        });
            }
        }).start();
    }

    /**
     * Overload for callers that hold only an order id. It wraps the id in an OrderInfo and
     * attaches an empty PayData, so TLogHelper.getChargeString receives a filled ChargeEntity.
     * Unlike the other overload, it builds the record with PCSDK's activity rather than the
     * application.
     */
    public void sendChargeTLog(final String orderId, final @TLogConstant.ChargeState int op_type, final int ret){
        OrderInfo info = new OrderInfo();
        info.setOrderId(orderId);
        final ChargeEntity entity = new ChargeEntity();
        entity.setOrderInfo(info);
        entity.setPaydata(new PayData());
        new Thread(new Runnable() {
            @Override
            public void run() {
                if (TextUtils.isEmpty(PCSDK.getInstance().getTlogUrl())) {
                    return;
                }
                SimpleRequestPoster.commit(
                        RetrofitClient.create(TlogApi.class)
                                .sendTlog(PCSDK.getInstance().getTlogUrl(),
                                        TLogHelper.getChargeString(PCSDK.getInstance().getActivity(), entity, op_type, ret))
                        , new Consumer<BaseSvrResult>() {
                            @Override
                            public void accept(BaseSvrResult baseResult) throws Exception {
                                PGLog.d("send tlog ret = " + baseResult.getRet());
                            }
                        });
            }
        }).start();
    }

    /**
     * Runs entirely on the caller's thread, unlike the charge sends. TLogHelper.getLoginLog turns
     * the content map into the request body.
     */
    public void sendLoginTLog(Map<String, Object> content){
        if (TextUtils.isEmpty(PCSDK.getInstance().getTlogUrl())) {
            return;
        }
        SimpleRequestPoster.commit(
                RetrofitClient.create(TlogApi.class)
                        .sendTlog(PCSDK.getInstance().getTlogUrl(), TLogHelper.getLoginLog(content))
                , new Consumer<BaseSvrResult>() {
            @Override
            public void accept(BaseSvrResult baseResult) throws Exception {
                PGLog.d("send tlog ret = " + baseResult.getRet());
            }
        });
    }

    /**
     * Same flow as sendLoginTLog, with the body built by TLogHelper.getPaperLoginUILog.
     */
    public void sendLoginUITLog(Map<String, Object> content){
        if (TextUtils.isEmpty(PCSDK.getInstance().getTlogUrl())) {
            return;
        }
        SimpleRequestPoster.commit(
                RetrofitClient.create(TlogApi.class)
                        .sendTlog(PCSDK.getInstance().getTlogUrl(), TLogHelper.getPaperLoginUILog(content))
                , new Consumer<BaseSvrResult>() {
                    @Override
                    public void accept(BaseSvrResult baseResult) throws Exception {
                        PGLog.d("send tlog ret = " + baseResult.getRet());
                    }
                });
    }

    /**
     * Session kind 1 goes to getSessionString. This is the only send that also logs the server
     * message.
     */
    public void sendOpenGameTLog(final Context context){
        // The runnable captures the given context and uses it to build the session record on the
        // new thread.
        new Thread(new Runnable() {
            @Override
            public void run() {
                if (TextUtils.isEmpty(PCSDK.getInstance().getTlogUrl())) {
                    return;
                }
                SimpleRequestPoster.commit(
                        RetrofitClient.create(TlogApi.class)
                                .sendTlog(PCSDK.getInstance().getTlogUrl(), TLogHelper.getSessionString(context, 1))
                        , new Consumer<BaseSvrResult>() {
                            @Override
                            public void accept(BaseSvrResult baseResult) throws Exception {
                                PGLog.d("send tlog ret = " + baseResult.getRet() + " msg :" +  baseResult.getMsg());
                            }
                        });
            }
        }).start();
    }

    /**
     * Caller-thread send like sendLoginTLog, with the body built by TLogHelper.getPaperRouterLog.
     */
    public void sendRouterTLog(Map<String, Object> content){
        if (TextUtils.isEmpty(PCSDK.getInstance().getTlogUrl())) {
            return;
        }
        SimpleRequestPoster.commit(
                RetrofitClient.create(TlogApi.class)
                        .sendTlog(PCSDK.getInstance().getTlogUrl(), TLogHelper.getPaperRouterLog(content))
                , new Consumer<BaseSvrResult>() {
                    @Override
                    public void accept(BaseSvrResult baseResult) throws Exception {
                        PGLog.d("send tlog ret = " + baseResult.getRet());
                    }
                });
    }

    /**
     * Forwards to the plugin only when init found one; otherwise the event is dropped after a log
     * line.
     */
    public void trackEvent(String eventName, String data, int type) {
        if (checkNotNull()) {
            mAnalytics.trackEvent(eventName, data, type);
        }
    }
}
