package com.beltador.oversea;

/**
 * Result of USDKPlatform.initSDK, given by the billing client's setup.
 */
public interface IInitListener {

  void onInitSuccess();

  /**
   * @param errorMsg the setup failure, with the billing response code
   */
  void onInitFail(String errorMsg);

}
