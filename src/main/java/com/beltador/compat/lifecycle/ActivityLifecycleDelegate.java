/*
 * Declares Activity lifecycle callbacks that receive the Activity as an explicit argument, each
 * defaulting to an empty body so an implementation overrides only the events it needs. The two
 * adapter classes in this package wrap one delegate and forward the game library's listener events
 * into it, so the same delegate code serves either listener shape.
 */
package com.beltador.compat.lifecycle;

import android.app.Activity;
import android.content.Intent;
import android.content.res.Configuration;
import android.os.Bundle;
import android.support.annotation.NonNull;

/**
 * Only the V164 adapter forwards onRestoreInstanceState, onSaveInstanceState and
 * onWindowFocusChanged; through the default adapter these three keep their empty defaults.
 */
public interface ActivityLifecycleDelegate {

    default void onCreate(Activity activity, Bundle savedInstanceState) {
    }

    default void onNewIntent(Activity activity, Intent intent) {
    }

    default void onDestroy(Activity activity) {
    }

    default void onPause(Activity activity) {
    }

    default void onResume(Activity activity) {
    }

    default void onStart(Activity activity) {
    }

    default void onRestart(Activity activity) {
    }

    default void onStop(Activity activity) {
    }

    default void onRequestPermissionsResult(Activity activity, int requestCode,
                                            @NonNull String[] permissions,
                                            @NonNull int[] grantResults) {
    }

    default void onConfigurationChanged(Activity activity, Configuration newConfig) {
    }

    default void onActivityResult(Activity activity, int requestCode, int resultCode, Intent data) {

    }

    default void onRestoreInstanceState(Activity activity, Bundle savedInstanceState) {
    }

    default void onSaveInstanceState(Activity activity, Bundle outState) {
    }

    default void onWindowFocusChanged(Activity activity, boolean hasFocus) {
    }

}
