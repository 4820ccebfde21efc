package com.beltador.oversea;

import com.android.billingclient.api.BillingResult;

/**
 * Result of consuming a purchase.
 */
public interface IConsumeProductListener {

  void onConsumeProductFinished(BillingResult billingResult);

}
