/*
 * Stand-in for the MSA device-identifier (OAID) SDK, which is not served. It asks the device's
 * identifier provider; this host has none, so it answers "not supported", as a device without
 * one does.
 */
package com.msa.oaid;

import android.content.Context;

public class OaidSdk {

    public interface Listener {
        void onResult(boolean supported, String oaid);
    }

    public static void init(Context context, Listener listener) {
        listener.onResult(false, null);
    }
}
