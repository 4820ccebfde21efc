/*
 * Stand-in for the Alibaba device-security SDK (net.security.device.api), which is not served:
 * told the outcome of SecurityDevice.init (10000 is success).
 */
package net.security.device.api;

public interface SecurityInitListener {
    void onInitFinish(int code);
}
