/*
 * Tracks foreground state by counting activities between their start and stop callbacks once init
 * has registered with the application. When the count goes from 0 to 1, listeners hear that the
 * app came forward. When it falls back to 0, they hear it went to the background. The
 * copy-on-write list lets a listener register during a notification without disturbing the loop.
 */
package com.beltador.gamelib.utils;

import android.app.Activity;
import android.app.Application;
import android.os.Bundle;

import java.util.List;
import java.util.concurrent.CopyOnWriteArrayList;

/**
 * Counts the app's started activities, so it knows whether the app is in the foreground, and tells
 * listeners when that changes.
 */
public class PcActivityManager {

    public interface OnAppStateChangedListener {
        void onChanged(boolean inBackground);
    }

    private static final List<OnAppStateChangedListener> LISTENERS = new CopyOnWriteArrayList<>();
    private static int sStarted;
    private static Application sApplication;

    /**
     * Counting starts with the application given; the same one again changes nothing.
     */
    public static synchronized void init(Application application) {
        // The identity check makes a repeated init a no-op, so the callbacks are not registered
        // twice and starts are not counted double.
        if (sApplication == application) {
            return;
        }
        sApplication = application;
        sStarted = 0;
        application.registerActivityLifecycleCallbacks(new Application.ActivityLifecycleCallbacks() {
            @Override
            public void onActivityCreated(Activity activity, Bundle savedInstanceState) {
            }

            @Override
            public void onActivityStarted(Activity activity) {
                // The post-increment compares the old value, so only the first started activity,
                // taking the count from 0 to 1, fires a foreground change.
                if (sStarted++ == 0) {
                    notifyChanged(false);
                }
            }

            @Override
            public void onActivityResumed(Activity activity) {
            }

            @Override
            public void onActivityPaused(Activity activity) {
            }

            @Override
            public void onActivityStopped(Activity activity) {
                // The guard keeps the count from going below zero when a stop has no counted
                // start, such as an activity started before init reset the count.
                if (sStarted > 0 && --sStarted == 0) {
                    notifyChanged(true);
                }
            }

            @Override
            public void onActivitySaveInstanceState(Activity activity, Bundle outState) {
            }

            @Override
            public void onActivityDestroyed(Activity activity) {
            }
        });
    }

    public static boolean isInForeground() {
        return sStarted > 0;
    }

    public static void register(OnAppStateChangedListener listener) {
        LISTENERS.add(listener);
    }

    private static void notifyChanged(boolean inBackground) {
        for (OnAppStateChangedListener listener : LISTENERS) {
            listener.onChanged(inBackground);
        }
    }
}
