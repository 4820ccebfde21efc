/*
 * Hooks the oversea SDK into the application lifecycle. On creation it reads four keys from the
 * app's string config into InitParams and starts GFApi. The init outcome is stored in
 * ENSDK.initResult, with code 0 on success and -101 with the error message on failure, and is then
 * sent on. A lifecycle delegate forwards the destroy and activity-result callbacks it receives to
 * GFApi.
 */
package com.beltador.pcsdktp;

import android.app.Activity;
import android.app.Application;
import android.content.Context;
import android.content.Intent;

import com.beltador.compat.PCSDKCompat;
import com.beltador.compat.lifecycle.ActivityLifecycleDelegate;
import com.beltador.gamelib.callback.ApplicationLCListener;
import com.beltador.gamelib.model.bean.result.BaseResult;
import com.beltador.gamelib.utils.ResUtils;
import com.beltador.oversea.GFApi;
import com.beltador.oversea.IInitListener;
import com.beltador.oversea.InitParams;

public class ENProxyApplication implements ApplicationLCListener {
    @Override
    public void attachBaseContext(Context context) {

    }

    @Override
    public void onCreate(Application application) {
        InitParams initParams = new InitParams();
        initParams.setAppsflyerKey(ResUtils.getStringConfig(application, "APPSFLYER_APP_KEY"));
        initParams.setGoogleClientId(ResUtils.getStringConfig(application, "GOOGLE_CLIENT_ID"));
        initParams.setTwitterKey(ResUtils.getStringConfig(application, "TWITTER_KEY"));
        initParams.setTwitterSecret(ResUtils.getStringConfig(application, "TWITTER_SECRET"));
        GFApi.initSDK(application, initParams, new IInitListener() {
            @Override
            public void onInitSuccess() {
                // The result is assigned before sendInitResult is called, on both the success and
                // the failure path.
                ENSDK.initResult = new BaseResult(0, "success");
                ENSDK.sendInitResult();
            }

            @Override
            public void onInitFail(String errorMsg) {
                ENSDK.initResult = new BaseResult(-101, errorMsg);
                ENSDK.sendInitResult();
            }
        });

        // Registered once per application onCreate; the activity-result forward passes only the
        // codes and the data on to GFApi, not the activity.
        PCSDKCompat.addActivityLifeCycleListener(new ActivityLifecycleDelegate() {
            @Override
            public void onDestroy(Activity activity) {
                GFApi.onDestroy();
            }

            @Override
            public void onActivityResult(Activity activity, int requestCode, int resultCode, Intent data) {
                GFApi.onActivityResult(requestCode, resultCode, data);
            }
        });
    }

    @Override
    public void onTerminate() {

    }
}
