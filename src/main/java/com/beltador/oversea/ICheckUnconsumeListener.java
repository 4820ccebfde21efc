package com.beltador.oversea;

import android.support.annotation.Nullable;

import com.android.billingclient.api.Purchase;

import java.util.List;

/**
 * Callback for the unconsumed-purchase check. The list may be null, so check before iterating.
 */
public interface ICheckUnconsumeListener {

  /**
   * 查询 google 内购的未消耗商品
   * @param purchaseList 未消耗商品
   */
  void onCheckUnconsumeResult(@Nullable List<Purchase> purchaseList);

}
