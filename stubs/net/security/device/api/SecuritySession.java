/*
 * Stand-in for the Alibaba device-security SDK (net.security.device.api), which is not served:
 * the device session token, valid when code is 10000.
 */
package net.security.device.api;

public class SecuritySession {
    public final int code;
    public final String session;

    public SecuritySession(int code, String session) {
        this.code = code;
        this.session = session;
    }
}
