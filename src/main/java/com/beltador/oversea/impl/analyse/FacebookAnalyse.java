package com.beltador.oversea.impl.analyse;

import android.app.Application;
import android.os.Bundle;
import android.text.TextUtils;
import android.util.Log;

import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.JSONObject;
import com.facebook.FacebookException;
import com.facebook.FacebookSdk;
import com.facebook.appevents.AppEventsLogger;

import java.util.Map;

/**
 * Facebook app events. initSDK initialises the Facebook SDK (app id and client token from the
 * manifest), which FacebookLogin and the Facebook share also need.
 */
public class FacebookAnalyse {

  private static AppEventsLogger sLogger;

  public static void initSDK(Application application) {
    try {
      FacebookSdk.sdkInitialize(application);
      AppEventsLogger.activateApp(application);
      sLogger = AppEventsLogger.newLogger(application);
    } catch (FacebookException e) {
      Log.e("FacebookAnalyse", "facebook sdk init failed", e);
    }
  }

  /**
   * Dropped while the SDK is not initialised. params is a JSON object or empty.
   */
  public static void trackEvent(String eventName, String params) {
    if (sLogger != null) {
      sLogger.logEvent(eventName, toBundle(params));
    }
  }

  /**
   * A JSON object's members as bundle values: whole numbers as long, other numbers as double,
   * anything else as its text.
   */
  static Bundle toBundle(String params) {
    Bundle bundle = new Bundle();
    if (TextUtils.isEmpty(params)) {
      return bundle;
    }
    JSONObject json = JSON.parseObject(params);
    for (Map.Entry<String, Object> entry : json.entrySet()) {
      Object value = entry.getValue();
      if (value instanceof Integer || value instanceof Long) {
        bundle.putLong(entry.getKey(), ((Number) value).longValue());
      } else if (value instanceof Number) {
        bundle.putDouble(entry.getKey(), ((Number) value).doubleValue());
      } else {
        bundle.putString(entry.getKey(), String.valueOf(value));
      }
    }
    return bundle;
  }
}
