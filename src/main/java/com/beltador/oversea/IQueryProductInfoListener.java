package com.beltador.oversea;

import com.android.billingclient.api.BillingResult;
import com.android.billingclient.api.SkuDetails;

import java.util.List;

/**
 * Receives the billing result together with the product details from one product query.
 */
public interface IQueryProductInfoListener {

  /**
   * 查询 google 商品信息
   * @param billingResult {@link BillingResult}
   * @param skuDetailsList 商品信息列表
   */
  void onQueryProductInfoResult(BillingResult billingResult, List<SkuDetails> skuDetailsList);

}
