package com.beltador.pcsdktp;

import android.os.Handler;
import android.support.annotation.IntDef;
import android.support.annotation.Nullable;
import android.text.TextUtils;
import android.widget.Toast;

import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.JSONObject;
import com.android.billingclient.api.BillingClient;
import com.android.billingclient.api.BillingResult;
import com.android.billingclient.api.Purchase;
import com.android.billingclient.api.SkuDetails;
import com.beltador.compat.PayHelper;
import com.beltador.eki_library.log.PGLog;
import com.beltador.eki_library.model.networkTool.RetrofitClient;
import com.beltador.eki_library.model.networkTool.SimpleRequestPoster;
import com.beltador.gamelib.PCSDK;
import com.beltador.gamelib.Plugin.PCAnalyse;
import com.beltador.gamelib.Plugin.PCUser;
import com.beltador.gamelib.constant.AccountType;
import com.beltador.gamelib.model.api.ChargeApi;
import com.beltador.gamelib.model.bean.BaseSvrResult;
import com.beltador.gamelib.model.bean.ChargeEntity;
import com.beltador.gamelib.model.bean.GameData;
import com.beltador.gamelib.model.bean.LoginEntity;
import com.beltador.gamelib.model.bean.OrderInfo;
import com.beltador.gamelib.model.bean.PayData;
import com.beltador.gamelib.model.bean.ProductData;
import com.beltador.gamelib.model.bean.ProductDetail;
import com.beltador.gamelib.model.bean.ShareData;
import com.beltador.gamelib.model.bean.result.BaseResult;
import com.beltador.gamelib.model.bean.result.ProductQueryResult;
import com.beltador.gamelib.model.bean.result.ShareResult;
import com.beltador.oversea.GFApi;
import com.beltador.oversea.ICheckUnconsumeListener;
import com.beltador.oversea.IConsumeProductListener;
import com.beltador.oversea.ILoginListener;
import com.beltador.oversea.IPayListener;
import com.beltador.oversea.IQueryProductInfoListener;
import com.beltador.oversea.IShareListener;
import com.beltador.oversea.ShareParams;
import com.beltador.oversea.UPayParams;

import io.reactivex.functions.Consumer;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class ENSDK {
    /**
     * Last ChargeEntity passed to pay; null until the first pay. Only one is kept, so a second pay
     * replaces it and telemetry for the earlier order falls back to a bare entity.
     */
    private static @Nullable
    ChargeEntity mEntity;
    /**
     * Account type passed to GFApi.login; it starts at 1 and is overwritten by login(int), bind
     * and unbind.
     */
    private static int mLoginType = 1;
    /**
     * Which flow the next auth callback belongs to. As an int field it starts at 0, which equals
     * OpType.BIND, and the no-argument login() does not change it.
     */
    @OpType
    private static int mOpType;
    /**
     * Kept so the onUninstalled share callback can report the type and share id of the request it
     * answers.
     */
    private static ShareData mShareData;
    /**
     * Stored init outcome that sendInitResult replays; nothing is sent while it is null.
     */
    static BaseResult initResult = null;

    /**
     * These are the codes routed by the three handleAuth methods; any other value passes through
     * them without a Unity callback.
     */
    @IntDef({OpType.LOGIN, OpType.BIND, OpType.UNBIND})
    private @interface OpType {
        int LOGIN = 1;
        int BIND = 0;
        int UNBIND = 3;
    }

    static void init() {
        sendInitResult();
    }

    static void sendInitResult() {
        if (initResult != null) {
            PCSDK.getInstance().initCallback(initResult.getRet(), initResult.getMsg());
        }
    }

    /**
     * Asks GFApi for purchases that are still unconsumed and logs a -2 charge telemetry event for
     * each one that has account identifiers. It then hands the whole list to recoverOrder; a null
     * or empty list does nothing.
     */
    public static void checkUnconsume() {

        PGLog.d("checkUnconsume begin");
        GFApi.checkUnconsume(new ICheckUnconsumeListener() {
            @Override
            public void onCheckUnconsumeResult(@Nullable List<Purchase> purchaseList) {
                if (purchaseList != null && !purchaseList.isEmpty()) {
                    PGLog.d("未消耗商品size:" + purchaseList.size());
                    for (Purchase p : purchaseList) {
                        if (p != null && p.getAccountIdentifiers() != null) {
                            String orderId = p.getAccountIdentifiers().getObfuscatedProfileId();
                            PCAnalyse.getInstance().sendChargeTLog(getTlogData(orderId), -2, 0);
                        }
                    }
                    // Entries without account identifiers are passed on too; deliver drops them
                    // with its own null check.
                    recoverOrder(purchaseList);
                }
            }
        });
    }

    private static void thirdPartyAuth() {
        GFApi.login(PCSDK.getInstance().getActivity(), mLoginType, new ILoginListener() {
            @Override
            public void onLoginSuccess(String result) {
                PGLog.d("auth success = " + result);
                handleAuthSuccess(result);
            }

            @Override
            public void onLoginStateChanged(String state) {
            }

            @Override
            public void onLoginCancel() {
                PGLog.d("auth cancel");
                handleAuthCancel();
            }

            @Override
            public void onLoginFailed(String errorMsg) {
                PGLog.d("auth failed = " + errorMsg);
                handleAuthFail(errorMsg);
            }
        });
    }


    /**
     * Always a guest login; unlike login(int), it leaves mOpType and mLoginType as they were.
     */
    public static void login() {
        PGLog.d("ensdk login begin...");
        PCUser.getInstance().guestLogin();
    }


    public static void login(int type) {
        mLoginType = type;
        mOpType = OpType.LOGIN;
        // Only non-guest types go through GFApi auth, and handleAuthSuccess routes the result as a
        // login because mOpType was just set.
        if (type == AccountType.GUEST) {
            PCUser.getInstance().guestLogin();
        } else {
            thirdPartyAuth();
        }
    }

    /**
     * Unity is told right away that logout succeeded (ret 0); the GFApi logout gets no listener,
     * so its outcome is not awaited.
     */
    public static void logout() {
        GFApi.logout(PCSDK.getInstance().getActivity(), null);
        PCSDK.getInstance().sendCB2Unity("papersdk://api/account/logout", JSON.toJSONString(new BaseResult(0, "")));

    }

    /**
     * Signs out of GFApi, then starts auth for the chosen type; the success string goes to
     * guestBindTp because mOpType is BIND.
     */
    public static void bind(int type) {
        mOpType = OpType.BIND;
        mLoginType = type;
        GFApi.logout(PCSDK.getInstance().getActivity(), null);
        thirdPartyAuth();
    }

    public static void unbind(int type) {
        mOpType = OpType.UNBIND;
        mLoginType = type;
        GFApi.logout(PCSDK.getInstance().getActivity(), null);
        thirdPartyAuth();
    }


    /**
     * The log line reads getPaydata and getOrderInfo without checks, so data and both of its parts
     * must be non-null.
     */
    public static void pay(ChargeEntity data) {

        PGLog.d("支付参数:" + data.getPaydata().getRoleName() + " " + data.getPaydata().getMoney() + " "
                + data.getOrderInfo().getOrderId() + " " + data.getPaydata().getProductName() + " " + data.getPaydata().getProductDesc() + " "
                + data.getPaydata().getExtDetail() + " " + data.getOrderInfo().getPayNotifyUrl() + " " + data.getOrderInfo().getSign());

        // Saved before the GFApi call so the pay callback, and later getTlogData lookups by order
        // id, can reach the full entity.
        ENSDK.mEntity = data;
        UPayParams params = new UPayParams();
        params.setOrderId(data.getOrderInfo().getOrderId());
        params.setProductId(data.getPaydata().getChannelProductId());
        params.setRoleId(data.getPaydata().getRoleId());

        GFApi.pay(PCSDK.getInstance().getActivity(), params, new IPayListener() {
            @Override
            public void onPayResult(BillingResult result, List<Purchase> purchaseList) {
                // Stage 1 telemetry records the raw billing response code for every result, before
                // branching.
                PCAnalyse.getInstance().sendChargeTLog(mEntity, 1, result.getResponseCode());

                if (result.getResponseCode() == BillingClient.BillingResponseCode.OK) {
                    // Success is not reported to Unity here; deliver sends ret 0 once the server
                    // confirms each purchase.
                    recoverOrder(purchaseList);
                } else if (result.getResponseCode() == BillingClient.BillingResponseCode.ITEM_ALREADY_OWNED) {
                    // This purchase is refused; the earlier, still unconsumed one is delivered again,
                    // and deliver() answers Unity for it.
                    PGLog.d("goods not consumed");
                    PCSDK.getInstance().sendCB2Unity("papersdk://api/pay/buy", new BaseResult(-1, String.valueOf(result.getResponseCode())));
                    checkUnconsume();
                } else if (result.getResponseCode() == BillingClient.BillingResponseCode.USER_CANCELED) {
                    PGLog.d("user cancel");
                    PCSDK.getInstance().sendCB2Unity("papersdk://api/pay/buy", new BaseResult(-2, "user cancel"));

                } else {
                    // Any other code shows a toast with the code and debug message, and answers
                    // Unity with ret -1 and the code as text.
                    String errMsg = "pay fail. code: " + result.getResponseCode() + " msg: " + result.getDebugMessage();
                    Toast.makeText(PCSDK.getInstance().getActivity(), errMsg, Toast.LENGTH_SHORT).show();
                    PCSDK.getInstance().sendCB2Unity("papersdk://api/pay/buy", new BaseResult(-1, String.valueOf(result.getResponseCode())));
                }

            }
        });

    }

    public static void queryProductInfo(ProductData productData) {
        PGLog.d("消耗品列表: \n" + productData.getItemSkus().toString());
        // Both in-app and subscription sku lists are queried in one call; only the in-app list is
        // logged above.
        GFApi.queryProductInfo(productData.getItemSkus(), productData.getSubsSkus(), new IQueryProductInfoListener() {
            @Override
            public void onQueryProductInfoResult(BillingResult result, List<SkuDetails> skuList) {

                if (result.getResponseCode() == BillingClient.BillingResponseCode.OK) {

                    List<ProductDetail> product = new ArrayList<>();
                    // Each SkuDetails becomes a ProductDetail. The price comes from micros, e.g.
                    // 1990000 / 1000000 = 1.99, formatted with two decimals in the default locale.
                    for (SkuDetails s : skuList) {
                        ProductDetail pd = new ProductDetail();
                        pd.setName(s.getTitle());
                        pd.setDesc(s.getDescription());
                        pd.setPrice(String.format("%.2f", s.getPriceAmountMicros() / 1000000D));
                        pd.setId(s.getSku());
                        pd.setCurrency(s.getPriceCurrencyCode());
                        product.add(pd);
                    }
                    ProductQueryResult prq = new ProductQueryResult();
                    prq.setRet(0);
                    prq.setData(product);
                    PCSDK.getInstance().sendCB2Unity("papersdk://api/pay/productinfo", JSON.toJSONString(prq));
                } else {
                    // On failure Unity gets ret -1 with the response code as the message, and no
                    // product list.
                    PCSDK.getInstance().sendCB2Unity("papersdk://api/pay/productinfo", new BaseResult(-1, String.valueOf(result.getResponseCode())));
                }
            }
        });
    }

    public static void share(ShareData params) {
        // Stored before the call so onUninstalled can read it.
        mShareData = params;
        ShareParams sp = new ShareParams();
        sp.setPicturePath(params.getPicturePath());
        sp.setWebUrl(params.getWebUrl());
        sp.setTitle(params.getTitle());
        sp.setType(params.getType());
        sp.setDescription(params.getDescription());
        sp.setShareID(params.getShareId());
        sp.setText(params.getText());
        sp.setThumbImageUrl(params.getThumbImageUrl());
        // Only onUninstalled answers Unity (ret -3 with type and share id); success, failure and
        // cancel are just logged.
        GFApi.share(PCSDK.getInstance().getActivity(), sp, new IShareListener() {
            @Override
            public void onSuccess() {
                //分享成功回调
                PGLog.d("share success");
            }

            @Override
            public void onFailed(String errorMsg) {
                //分享失败回调
                PGLog.d("share failed");
            }

            @Override
            public void onCancel() {
                //分享取消回调
                PGLog.d("share cancel");

            }

            @Override
            public void onUninstalled(int type) {
                PGLog.d("share app uninstalled");
                ShareResult sr = new ShareResult();
                sr.setRet(-3);
                sr.setMsg("app uninstalled");
                sr.setType(mShareData.getType());
                sr.setShareId(mShareData.getShareId());

                PCSDK.getInstance().sendCB2Unity("papersdk://api/share", JSON.toJSONString(sr));
            }
        });
    }

    /**
     * Starts an independent delivery chain at attempt 0 for each purchase; null or empty input
     * does nothing.
     */
    public static void recoverOrder(List<Purchase> purchaseList) {
        if (purchaseList != null && !purchaseList.isEmpty()) {
            for (Purchase purchase : purchaseList) {
                deliver(purchase, 0);
            }

        }
    }


    /**
     * Sends one purchase to the server's deliver endpoint and retries after 3 seconds on a
     * rejected result or a network error. count is the attempt number. With getRetryTimes() = 3,
     * attempts 0 through 3 reach the server, and the call with count 4 gives up, logs stage 2
     * telemetry with -1 and sends ret -1 to Unity.
     */
    private static void deliver(final Purchase purchase, final int count) {
        PGLog.d("delivering " + " count = " + count);
        final int maxCount = PCSDK.getInstance().getRetryTimes();
        // Without account identifiers there is no order id, so the purchase is skipped with no
        // Unity callback.
        if (purchase == null || purchase.getAccountIdentifiers() == null) {
            PGLog.d("purchase data error");
            return;
        }
        // The profile id on the purchase serves as the game order id throughout delivery,
        // telemetry and consumption.
        final String orderId = purchase.getAccountIdentifiers().getObfuscatedProfileId();
        if (count > maxCount) {
            PCAnalyse.getInstance().sendChargeTLog(getTlogData(orderId), 2, -1);
            PGLog.d("发货失败");
            PCSDK.getInstance().sendCB2Unity("papersdk://api/pay/buy", new BaseResult(-1, "发货失败"));
            return;
        }

        final Map<String, String> params = new HashMap<>();
        params.put("orderID", orderId);
        params.put("platform", PCSDK.getInstance().getChannel());
        params.put("chargeType", PayHelper.getChargeType());
        List<String> skus = purchase.getSkus();
        // Only the first sku is sent; a purchase with no skus sends an empty productID.
        params.put("productID", skus.isEmpty() ? "" : skus.get(0));

        // The server gets the purchase signature and the original purchase JSON together in
        // extdetail, as one JSON string.
        JSONObject json = new JSONObject();
        json.put("sign", purchase.getSignature());
        json.put("purchaseInfo", purchase.getOriginalJson());
        params.put("extdetail", json.toJSONString());

        SimpleRequestPoster.commit(RetrofitClient.create(ChargeApi.class).deliver(params),
                new Consumer<BaseSvrResult>() {
                    @Override
                    public void accept(BaseSvrResult baseSvrResult) throws Exception {
                        // The purchase is consumed only after the server accepts it, so a purchase
                        // whose delivery never succeeds stays unconsumed.
                        if (baseSvrResult.isSuccess()) {
                            PCSDK.getInstance().sendCB2Unity("papersdk://api/pay/buy", new BaseResult(0, ""));
                            consumePurchase(purchase);
                            PCAnalyse.getInstance().sendChargeTLog(getTlogData(orderId), 2, 0);
                        } else if (baseSvrResult.getRet() == 1303) {
                            PCSDK.getInstance().sendCB2Unity("papersdk://api/pay/buy", new BaseResult(0, "success, 1303"));
                            consumePurchase(purchase);
                            PCAnalyse.getInstance().sendChargeTLog(getTlogData(orderId), 2, 1303);
                        } else {
                            // Any other server result schedules the next attempt with count + 1;
                            // the retry limit is checked when that call runs.
                            new Handler().postDelayed(new Runnable() {
                                @Override
                                public void run() {
                                    deliver(purchase, count + 1);
                                }
                            }, 3000L);
                        }
                    }
                }, new Consumer<Throwable>() {
                    @Override
                    public void accept(Throwable throwable) throws Exception {
                        PGLog.d("deliver failed = " + throwable.getMessage());
                        new Handler().postDelayed(new Runnable() {
                            @Override
                            public void run() {
                                deliver(purchase, count + 1);
                            }
                        }, 3000L);
                    }
                });
    }

    /**
     * Returns the saved pay entity when its order id matches. Otherwise it builds a minimal entity
     * holding only this order id and an empty PayData, so telemetry always has an order to attach
     * to. TextUtils.equals treats two nulls as equal.
     */
    private static ChargeEntity getTlogData(String orderId) {
        ChargeEntity entity;
        if (mEntity != null && TextUtils.equals(orderId, mEntity.getOrderInfo().getOrderId())) {
            entity = mEntity;
        } else {
            OrderInfo orderInfo = new OrderInfo();
            orderInfo.setOrderId(orderId);
            entity = new ChargeEntity();
            entity.setOrderInfo(orderInfo);
            entity.setPaydata(new PayData());
        }
        return entity;
    }

    /**
     * Consumes a delivered purchase through GFApi. An OK result logs stage 4 telemetry; any other
     * result is only logged and leaves the purchase unconsumed.
     */
    private static void consumePurchase(final Purchase purchase) {
        if (purchase == null || purchase.getAccountIdentifiers() == null) {
            PGLog.d("purchase data error");
            return;
        }
        final String orderId = purchase.getAccountIdentifiers().getObfuscatedProfileId();
        GFApi.consumeProduct(purchase, new IConsumeProductListener() {
            @Override
            public void onConsumeProductFinished(BillingResult result) {

                if (result.getResponseCode() == BillingClient.BillingResponseCode.OK) {
                    PCAnalyse.getInstance().sendChargeTLog(getTlogData(orderId), 4, 0);
                    PGLog.d("消耗成功了:" + purchase.getAccountIdentifiers().getObfuscatedProfileId());
                } else {
                    PGLog.d("消耗失败了:" + purchase.getAccountIdentifiers().getObfuscatedProfileId());
                }
            }
        });
    }

    /**
     * For LOGIN, result must be a JSON object with a userId field. The raw string is also kept as
     * extra.
     */
    private static void handleAuthSuccess(String result) {
        PGLog.d("handle success " + " optype = " + mOpType);
        // mOpType was set by the entry point that started this auth; the default branch ignores
        // any other value.
        switch (mOpType) {
            case OpType.LOGIN:
                JSONObject jo = JSON.parseObject(result);
                LoginEntity entity = new LoginEntity();
                entity.setExtra(result);
                entity.setUserId(jo.getString("userId"));
                PCUser.getInstance().thirdPartyLoginAuth(entity);
                break;

            case OpType.BIND:
                PCUser.getInstance().guestBindTp(result);
                break;
            case OpType.UNBIND:
                PCUser.getInstance().guestUnbindTp(result);
                break;
            default:
                break;
        }
    }

    /**
     * Failures answer the Unity endpoint of the current operation with ret -1 and the GFApi
     * message; other mOpType values send nothing.
     */
    private static void handleAuthFail(String errorMsg) {
        switch (mOpType) {
            case OpType.LOGIN:
                PCSDK.getInstance().sendCB2Unity("papersdk://api/account/login", new BaseResult(-1, errorMsg));
                break;
            case OpType.BIND:
                PCSDK.getInstance().sendCB2Unity("papersdk://api/account/bind/papertotp", new BaseResult(-1, errorMsg));
                break;
            case OpType.UNBIND:
                PCSDK.getInstance().sendCB2Unity("papersdk://api/account/bind/unbindtp", new BaseResult(-1, errorMsg));
                break;
        }
    }

    /**
     * Cancels mirror handleAuthFail, but with ret -2 and an empty message.
     */
    private static void handleAuthCancel() {
        switch (mOpType) {
            case OpType.LOGIN:
                PCSDK.getInstance().sendCB2Unity("papersdk://api/account/login", new BaseResult(-2, ""));
                break;
            case OpType.BIND:
                PCSDK.getInstance().sendCB2Unity("papersdk://api/account/bind/papertotp", new BaseResult(-2, ""));
                break;
            case OpType.UNBIND:
                PCSDK.getInstance().sendCB2Unity("papersdk://api/account/bind/unbindtp", new BaseResult(-2, ""));
                break;
        }
    }

    /**
     * When the data type is 3 and init succeeded (ret 0), unconsumed purchases are rechecked;
     * initResult must be non-null here. Unity always gets ret 0 for the submission.
     */
    public static void submitExtraData(GameData data) {
        if (3 == data.getDataType() && ENSDK.initResult.getRet() == 0) {
            ENSDK.checkUnconsume();
        }
        PCSDK.getInstance().sendCB2Unity("papersdk://api/account/submitdata", new BaseResult(0, "success"));
    }
}
