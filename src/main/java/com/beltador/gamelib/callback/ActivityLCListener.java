/*
 * Deprecated lifecycle hooks that receive no Activity. ActivityLifecycleListener replaces them,
 * adding the Activity to each call and adding save-state, restore-state and window-focus hooks.
 */
package com.beltador.gamelib.callback;

import android.content.Intent;
import android.content.res.Configuration;
import android.os.Bundle;
import android.support.annotation.NonNull;

@Deprecated
public interface ActivityLCListener {

    void onCreate(Bundle savedInstanceState);

    void onResume();

    void onPause();

    void onStart();

    void onStop();

    void onDestroy();

    void onRestart();

    void onRequestPermissionsResult(int requestCode,
                                    @NonNull String[] permissions,
                                    @NonNull int[] grantResults);

    void onActivityResult(int requestCode, int resultCode, Intent data);

    void onNewIntent(Intent intent);

    void onConfigurationChanged(Configuration newConfig);
}
