/*
 * Sends analytics events to Firebase once initSDK has stored the instance, turning the JSON params
 * into a bundle with FacebookAnalyse's converter; events logged before initSDK are dropped.
 */
package com.beltador.oversea.impl.analyse;

import android.app.Application;

import com.google.firebase.analytics.FirebaseAnalytics;

/**
 * Firebase Analytics events; params is a JSON object or empty.
 */
public class FirebaseAnalyse {

  private static FirebaseAnalytics sAnalytics;

  public static void initSDK(Application application) {
    sAnalytics = FirebaseAnalytics.getInstance(application);
  }

  public static void trackEvent(String eventName, String params) {
    if (sAnalytics != null) {
      sAnalytics.logEvent(eventName, FacebookAnalyse.toBundle(params));
    }
  }
}
