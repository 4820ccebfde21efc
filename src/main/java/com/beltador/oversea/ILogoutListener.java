package com.beltador.oversea;

/**
 * Result of a provider's sign-out. Callers may pass null when they do not wait for it.
 */
public interface ILogoutListener {

  void onLogoutSuccess();

  void onLogoutFailed(String errorMsg);

}
