package com.beltador.oversea.impl.analyse;

import android.app.Application;
import android.content.Context;
import android.text.TextUtils;

import com.alibaba.fastjson.JSON;
import com.appsflyer.AppsFlyerLib;

import java.util.HashMap;
import java.util.Map;

/**
 * AppsFlyer events; set up only when an AppsFlyer dev key is configured.
 */
public class AppsFlyerAnalyse {

  public static void initSDK(Application application, String devKey) {
    AppsFlyerLib.getInstance().init(devKey, null, application);
    AppsFlyerLib.getInstance().start(application);
  }

  /**
   * params is a JSON object or empty. AppsFlyer drops events while it is not started.
   */
  public static void trackEvent(Context context, String eventName, String params) {
    Map<String, Object> values = TextUtils.isEmpty(params)
        ? new HashMap<String, Object>() : JSON.parseObject(params);
    AppsFlyerLib.getInstance().logEvent(context, eventName, values);
  }
}
