/*
 * A plain holder for the four provider keys read by USDKPlatform.initSDK. Every field starts null
 * and only its setter changes it; nothing here checks the values.
 */
package com.beltador.oversea;

/**
 * Keys for USDKPlatform.initSDK; a provider whose key is empty is not set up.
 */
public class InitParams {

  private String appsflyerKey;
  private String googleClientId;
  /**
   * The Twitter key and secret are set separately, so one can be present without the other.
   */
  private String twitterKey;
  private String twitterSecret;

  public String getAppsflyerKey() {
    return appsflyerKey;
  }

  public void setAppsflyerKey(String appsflyerKey) {
    this.appsflyerKey = appsflyerKey;
  }

  public String getGoogleClientId() {
    return googleClientId;
  }

  public void setGoogleClientId(String googleClientId) {
    this.googleClientId = googleClientId;
  }

  public String getTwitterKey() {
    return twitterKey;
  }

  public void setTwitterKey(String twitterKey) {
    this.twitterKey = twitterKey;
  }

  public String getTwitterSecret() {
    return twitterSecret;
  }

  public void setTwitterSecret(String twitterSecret) {
    this.twitterSecret = twitterSecret;
  }
}
