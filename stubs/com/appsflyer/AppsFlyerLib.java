// Stand-in for the AppsFlyer SDK (com.appsflyer:af-android-sdk, not served). There is no
// attribution server here: it keeps the dev key, the start and the uninstall token, and writes
// each event it would send to the log; events before start, or without a dev key, are dropped.
package com.appsflyer;

import android.content.Context;
import android.text.TextUtils;
import android.util.Log;

import java.util.Map;

public class AppsFlyerLib {

    private static final String TAG = "AppsFlyer";
    private static AppsFlyerLib instance;

    private String devKey;
    private boolean started;
    private String uninstallToken;

    public static synchronized AppsFlyerLib getInstance() {
        if (instance == null) {
            instance = new AppsFlyerLib();
        }
        return instance;
    }

    public AppsFlyerLib init(String devKey, AppsFlyerConversionListener listener, Context context) {
        this.devKey = devKey;
        return this;
    }

    public void start(Context context) {
        if (TextUtils.isEmpty(devKey)) {
            Log.w(TAG, "not started: no dev key");
            return;
        }
        started = true;
    }

    public void logEvent(Context context, String eventName, Map<String, Object> eventValues) {
        if (!started) {
            Log.w(TAG, "not started, event dropped: " + eventName);
            return;
        }
        Log.d(TAG, "event " + eventName + " " + eventValues);
    }

    public void updateServerUninstallToken(Context context, String token) {
        uninstallToken = token;
        Log.d(TAG, "uninstall token updated");
    }
}
