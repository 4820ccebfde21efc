/*
 * Stand-in for the Alibaba device-security SDK (net.security.device.api), which is not served,
 * nor is Alibaba's service that registers the device. init cannot reach that service, so it
 * reports NETWORK_ERROR (not 10000, success), and the session holds that code and no token.
 */
package net.security.device.api;

import android.content.Context;

public class SecurityDevice {

    /** This stand-in's failure code: the service could not be reached. */
    public static final int NETWORK_ERROR = 10002;
    private static final SecurityDevice INSTANCE = new SecurityDevice();

    private volatile SecuritySession session;

    public static SecurityDevice getInstance() {
        return INSTANCE;
    }

    public void init(Context context, String appKey, SecurityInitListener listener) {
        session = new SecuritySession(NETWORK_ERROR, null);
        listener.onInitFinish(NETWORK_ERROR);
    }

    /** null before init. */
    public SecuritySession getSession() {
        return session;
    }
}
