/*
 * Wraps the caller's delegate in ActivityLifecycleImplV164 so it can be registered as a lifecycle
 * listener on the PCSDK singleton.
 */
package com.beltador.compat;

import com.beltador.compat.lifecycle.ActivityLifecycleDelegate;
import com.beltador.compat.lifecycle.ActivityLifecycleImplV164;
import com.beltador.gamelib.PCSDK;

public class PCSDKCompat {

    public static void addActivityLifeCycleListener(ActivityLifecycleDelegate delegate) {
        PCSDK.getInstance().addActivityLifeCycleListener(new ActivityLifecycleImplV164(delegate));
    }
}
