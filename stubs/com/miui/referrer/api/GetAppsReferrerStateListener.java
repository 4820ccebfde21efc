// Stand-in for the listener of Xiaomi's GetApps install-referrer client (com.miui.referrer, not
// served). AppsFlyer links against it but uses it only where GetAppsReferrerClient exists, which it
// does not here; the JVM's verifier, unlike Android's, must still find this type to load AppsFlyer.
package com.miui.referrer.api;

public interface GetAppsReferrerStateListener {
}
