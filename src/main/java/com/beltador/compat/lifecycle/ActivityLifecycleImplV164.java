/*
 * Bridges an ActivityLifecycleDelegate to the library's ActivityLifecycleListener interface, whose
 * callbacks already carry the Activity. Every override hands its arguments unchanged to the
 * same-named delegate method, with no lookup, filtering or reordering. Unlike the default adapter
 * it also forwards instance-state restore and save and window-focus changes, so all thirteen
 * delegate callbacks can be reached through it.
 */
package com.beltador.compat.lifecycle;

import android.app.Activity;
import android.content.Intent;
import android.content.res.Configuration;
import android.os.Bundle;
import android.support.annotation.NonNull;

import com.beltador.gamelib.callback.ActivityLifecycleListener;

import org.jetbrains.annotations.NotNull;

public class ActivityLifecycleImplV164 implements ActivityLifecycleListener {

    /**
     * Final and public, so callers can reach the wrapped delegate but cannot swap it after
     * construction.
     */
    public final ActivityLifecycleDelegate delegate;

    /**
     * No null check: a null delegate only surfaces as a NullPointerException on the first
     * callback.
     */
    public ActivityLifecycleImplV164(ActivityLifecycleDelegate delegate) {
        this.delegate = delegate;
    }

    @Override
    public void onCreate(Activity activity, Bundle savedInstanceState) {
        delegate.onCreate(activity, savedInstanceState);
    }

    @Override
    public void onNewIntent(Activity activity, Intent intent) {
        delegate.onNewIntent(activity, intent);
    }

    @Override
    public void onDestroy(Activity activity) {
        delegate.onDestroy(activity);
    }

    @Override
    public void onPause(Activity activity) {
        delegate.onPause(activity);
    }

    @Override
    public void onResume(Activity activity) {
        delegate.onResume(activity);
    }

    @Override
    public void onStart(Activity activity) {
        delegate.onStart(activity);
    }

    @Override
    public void onRestart(Activity activity) {
        delegate.onRestart(activity);
    }

    @Override
    public void onStop(Activity activity) {
        delegate.onStop(activity);
    }

    @Override
    public void onRequestPermissionsResult(Activity activity, int requestCode, @NonNull @NotNull String[] permissions, @NonNull @NotNull int[] grantResults) {
        // The same permissions and grantResults arrays reach the delegate; nothing here copies
        // them, so both arrays are shared with the caller.
        delegate.onRequestPermissionsResult(activity, requestCode, permissions, grantResults);
    }

    @Override
    public void onConfigurationChanged(Activity activity, Configuration config) {
        delegate.onConfigurationChanged(activity, config);
    }

    @Override
    public void onActivityResult(Activity activity, int requestCode, int resultCode, Intent data) {
        delegate.onActivityResult(activity, requestCode, resultCode, data);
    }

    @Override
    public void onRestoreInstanceState(Activity activity, Bundle savedInstanceState) {
        delegate.onRestoreInstanceState(activity, savedInstanceState);
    }

    @Override
    public void onSaveInstanceState(Activity activity, Bundle outState) {
        // The Bundle reference is passed through unchanged, so keys the delegate puts into
        // outState land in the very object the caller supplied.
        delegate.onSaveInstanceState(activity, outState);
    }

    @Override
    public void onWindowFocusChanged(Activity activity, boolean hasFocus) {
        // Called on both gaining and losing focus; the delegate must branch on hasFocus itself.
        delegate.onWindowFocusChanged(activity, hasFocus);
    }
}
