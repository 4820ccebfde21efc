package com.beltador.oversea;

import android.support.annotation.Nullable;

import com.android.billingclient.api.BillingResult;
import com.android.billingclient.api.Purchase;

import java.util.List;

/**
 * Result of a Google Play purchase. The list may be null, e.g. when the product was not found.
 */
public interface IPayListener {

  void onPayResult(BillingResult billingResult, @Nullable List<Purchase> purchaseList);

}
