package com.beltador.oversea;

/**
 * Result of a share.
 */
public interface IShareListener {

  void onSuccess();

  void onFailed(String errorMsg);

  void onCancel();

  /**
   * The app to share to is not installed: 4 Facebook, 5 Instagram, 6 Line, 7 Twitter.
   */
  void onUninstalled(int type);

}
