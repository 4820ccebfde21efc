/*
 * Bridges an ActivityLifecycleDelegate to the library's AbsLCListener base class, whose callbacks
 * carry no Activity. Each override fetches the current Activity from the PCSDK singleton at call
 * time and passes it, with the original arguments, to the matching delegate method. Restore,
 * save-instance-state and window-focus events are not overridden here, so the delegate never
 * receives them through this adapter.
 */
package com.beltador.compat.lifecycle;

import android.app.Activity;
import android.content.Intent;
import android.content.res.Configuration;
import android.os.Bundle;
import android.support.annotation.NonNull;

import com.beltador.gamelib.PCSDK;
import com.beltador.gamelib.callback.AbsLCListener;

import org.jetbrains.annotations.NotNull;

public class ActivityLifecycleImplDefault extends AbsLCListener {

    /**
     * Assigned once in the constructor without a null check, so a null delegate fails with a
     * NullPointerException on the first forwarded event.
     */
    public final ActivityLifecycleDelegate delegate;

    public ActivityLifecycleImplDefault(ActivityLifecycleDelegate delegate) {
        this.delegate = delegate;
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        delegate.onCreate(getActivity(), savedInstanceState);
    }

    @Override
    public void onNewIntent(Intent intent) {
        delegate.onNewIntent(getActivity(), intent);
    }

    @Override
    public void onDestroy() {
        delegate.onDestroy(getActivity());
    }

    @Override
    public void onPause() {
        delegate.onPause(getActivity());
    }

    @Override
    public void onResume() {
        delegate.onResume(getActivity());
    }

    @Override
    public void onStart() {
        delegate.onStart(getActivity());
    }

    @Override
    public void onRestart() {
        delegate.onRestart(getActivity());
    }

    @Override
    public void onStop() {
        delegate.onStop(getActivity());
    }

    @Override
    public void onRequestPermissionsResult(int requestCode, @NonNull @NotNull String[] permissions, @NonNull @NotNull int[] grantResults) {
        delegate.onRequestPermissionsResult(getActivity(), requestCode, permissions, grantResults);
    }

    @Override
    public void onConfigurationChanged(Configuration config) {
        delegate.onConfigurationChanged(getActivity(), config);
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        delegate.onActivityResult(getActivity(), requestCode, resultCode, data);
    }

    /**
     * Looked up again on every event rather than cached, so each callback gets whatever Activity
     * PCSDK holds at that moment; the result is passed on without a null check.
     */
    private Activity getActivity() {
        return PCSDK.getInstance().getActivity();
    }

}
