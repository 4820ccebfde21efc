package com.beltador.oversea;

/**
 * Result of a third-party login. On success the text is a JSON object carrying at least
 * "userId", the account id at that provider.
 */
public interface ILoginListener {

  void onLoginSuccess(String result);

  void onLoginStateChanged(String state);

  void onLoginCancel();

  void onLoginFailed(String errorMsg);

}
