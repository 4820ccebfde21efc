/*
 * Wraps the Google Play Billing client as one shared instance for in-app purchases. initPay builds
 * and connects the client, and every other method uses that client, so it must run first. pay
 * looks up the product's SKU details and launches the billing flow. The outcome arrives later in
 * onPurchasesUpdated, which hands it to the listener saved by the latest pay call. checkUnconsume
 * lists owned in-app purchases, and consumeProduct consumes one by its token.
 */
package com.beltador.oversea.impl.pay;

import android.app.Activity;
import android.content.Context;
import android.support.annotation.NonNull;
import android.util.Log;

import androidx.annotation.Nullable;

import com.android.billingclient.api.BillingClient;
import com.android.billingclient.api.BillingClientStateListener;
import com.android.billingclient.api.BillingFlowParams;
import com.android.billingclient.api.BillingResult;
import com.android.billingclient.api.ConsumeParams;
import com.android.billingclient.api.ConsumeResponseListener;
import com.android.billingclient.api.Purchase;
import com.android.billingclient.api.PurchasesResponseListener;
import com.android.billingclient.api.PurchasesUpdatedListener;
import com.android.billingclient.api.SkuDetails;
import com.android.billingclient.api.SkuDetailsParams;
import com.android.billingclient.api.SkuDetailsResponseListener;
import com.beltador.oversea.ICheckUnconsumeListener;
import com.beltador.oversea.IConsumeProductListener;
import com.beltador.oversea.IInitListener;
import com.beltador.oversea.IPayListener;
import com.beltador.oversea.IQueryProductInfoListener;
import com.beltador.oversea.UPayParams;

import java.util.ArrayList;
import java.util.List;

public class GooglePay implements PurchasesUpdatedListener
{
    /**
     * Set only in initPay; every other method dereferences it, so calling them earlier throws
     * NullPointerException.
     */
    private BillingClient mBillingClient;
    /**
     * Listener from the latest pay call; a new pay replaces it, so results of an earlier,
     * still-open purchase go to the newer listener.
     */
    private IPayListener mPayListener;

    private static GooglePay instance;

    private GooglePay()
    {
    }

    /**
     * Creates the instance lazily on the first call and returns that same object afterwards.
     */
    public static GooglePay getInstance()
    {
        if (instance == null)
        {
            instance = new GooglePay();
        }
        return instance;
    }

    public void initPay(Context context, final IInitListener listener)
    {
        // The client reports purchase updates to this object; the billing library requires pending
        // purchases to be enabled before it builds a client.
        mBillingClient = BillingClient.newBuilder(context).setListener(this).enablePendingPurchases().build();
        mBillingClient.startConnection(new BillingClientStateListener()
        {
            @Override
            public void onBillingSetupFinished(@NonNull BillingResult billingResult)
            {
                // Only an OK setup code counts as success; any other code is logged and passed to
                // onInitFail as a message of the form "ERROR:Billing Service Setup Failed :code =
                // <code>  msg = <debug message>".
                if (billingResult.getResponseCode() == BillingClient.BillingResponseCode.OK) listener.onInitSuccess();
                else {
                    String errorMsg = "ERROR:" +
                            "Billing Service Setup Failed" +
                            " :code = " +
                            billingResult.getResponseCode() +
                            "  msg = " +
                            billingResult.getDebugMessage();
                    Log.d("pcsdk3", errorMsg);
                    listener.onInitFail(errorMsg);
                }
            }

            @Override
            public void onBillingServiceDisconnected()
            {
            }
        });
    }

    public void pay(Activity context, UPayParams payParams, IPayListener listener)
    {
        mPayListener = listener;
        // The SKU list holds just the one product id, queried as an in-app product.
        List<String> items = new ArrayList<String>();
        items.add(payParams.getProductId());
        SkuDetailsParams.Builder params = SkuDetailsParams.newBuilder();
        params.setSkusList(items).setType(BillingClient.SkuType.INAPP);
        mBillingClient.querySkuDetailsAsync(params.build(), new SkuDetailsResponseListener()
        {
            @Override
            public void onSkuDetailsResponse(@NonNull BillingResult billingResult, List<SkuDetails> skuDetailsList)
            {
                // An OK response with an empty list means the store does not know the SKU: the
                // listener hears ITEM_UNAVAILABLE, never OK without a purchase.
                if (billingResult.getResponseCode() == BillingClient.BillingResponseCode.OK && (skuDetailsList == null || skuDetailsList.isEmpty()))
                {
                    mPayListener.onPayResult(BillingResult.newBuilder().setResponseCode(BillingClient.BillingResponseCode.ITEM_UNAVAILABLE)
                            .setDebugMessage("unknown sku " + payParams.getProductId()).build(), null);
                }
                else if (billingResult.getResponseCode() == BillingClient.BillingResponseCode.OK)
                {
                    // Only the first returned SKU detail is used; the role id and order id are
                    // attached as the account and profile identifiers so they travel with the
                    // resulting purchase.
                    BillingFlowParams purchaseParams = BillingFlowParams.newBuilder().setSkuDetails(skuDetailsList.get(0)).setObfuscatedAccountId(payParams.getRoleId()).setObfuscatedProfileId(payParams.getOrderId()).build();
                    // The outcome of the flow is not returned here; it comes back through
                    // onPurchasesUpdated.
                    mBillingClient.launchBillingFlow(context, purchaseParams);
                }
                else
                {
                    // A failed SKU query is passed straight to the pay listener with no purchases.
                    mPayListener.onPayResult(billingResult, null);
                }
            }
        });
    }

    public void checkUnconsume(final ICheckUnconsumeListener listener)
    {
        // The measured time covers only issuing the asynchronous query, not the wait for its
        // answer.
        long startTimeInMills = System.currentTimeMillis();
        mBillingClient.queryPurchasesAsync(BillingClient.SkuType.INAPP, new PurchasesResponseListener()
        {
            @Override
            public void onQueryPurchasesResponse(@androidx.annotation.NonNull BillingResult billingResult, @androidx.annotation.NonNull List<Purchase> list)
            {
                // Only the purchase list is passed on; the BillingResult, including any error
                // code, is dropped.
                listener.onCheckUnconsumeResult(list);
            }
        });
        long costInMills = System.currentTimeMillis() - startTimeInMills;
        Log.d("PCSDK", "GooglePay checkUnconsume cost: " + costInMills + "ms");
    }

    public void queryProductInfo(List<String> moreItemSkus, List<String> moreSubsSkus, final IQueryProductInfoListener listener)
    {
        SkuDetailsParams.Builder params = SkuDetailsParams.newBuilder();
        // Only the first list is queried, as in-app products, and the answer goes to the listener
        // unchanged.
        params.setSkusList(moreItemSkus).setType(BillingClient.SkuType.INAPP);
        mBillingClient.querySkuDetailsAsync(params.build(), new SkuDetailsResponseListener()
        {
            @Override
            public void onSkuDetailsResponse(@NonNull BillingResult billingResult, List<SkuDetails> skuDetailsList)
            {
                listener.onQueryProductInfoResult(billingResult, skuDetailsList);
            }
        });
    }

    public void consumeProduct(Purchase purchase, final IConsumeProductListener listener)
    {
        // The purchase to consume is identified by its purchase token alone.
        ConsumeParams consumeParams = ConsumeParams.newBuilder().setPurchaseToken(purchase.getPurchaseToken()).build();
        mBillingClient.consumeAsync(consumeParams, new ConsumeResponseListener()
        {
            @Override
            public void onConsumeResponse(@androidx.annotation.NonNull BillingResult billingResult, @androidx.annotation.NonNull String purchaseToken)
            {
                listener.onConsumeProductFinished(billingResult);
            }
        });
    }

    @Override
    public void onPurchasesUpdated(@NonNull BillingResult billingResult, @Nullable List<Purchase> list)
    {
        // Guards against purchase updates that arrive before any pay call has set a listener.
        if (mPayListener != null) mPayListener.onPayResult(billingResult, list);
    }
}
