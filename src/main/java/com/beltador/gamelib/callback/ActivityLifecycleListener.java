/*
 * Mirrors the Android Activity lifecycle, result and permission callbacks, passing the Activity
 * each call came from so that one listener can serve several activities. An implementer must
 * provide all fourteen methods. CommonActivityLifecycleListener supplies empty bodies so that a
 * subclass overrides only what it needs.
 */
package com.beltador.gamelib.callback;

import android.app.Activity;
import android.content.Intent;
import android.content.res.Configuration;
import android.os.Bundle;
import android.support.annotation.NonNull;

public interface ActivityLifecycleListener {

    void onCreate(Activity activity, Bundle savedInstanceState);

    void onResume(Activity activity);

    void onPause(Activity activity);

    void onStart(Activity activity);

    void onStop(Activity activity);

    void onDestroy(Activity activity);

    void onRestart(Activity activity);

    /**
     * grantResults lines up index by index with permissions, as in Android's own Activity
     * callback.
     */
    void onRequestPermissionsResult(Activity activity,int requestCode,
                                    @NonNull String[] permissions,
                                    @NonNull int[] grantResults);

    void onActivityResult(Activity activity,int requestCode, int resultCode, Intent data);

    void onNewIntent(Activity activity,Intent intent);

    void onConfigurationChanged(Activity activity,Configuration newConfig);

    void onSaveInstanceState(Activity activity,Bundle outState);

    void onRestoreInstanceState(Activity activity,Bundle savedInstanceState);

    public void onWindowFocusChanged(Activity activity,boolean hasFocus);
}
