/*
 * Stand-in for Google Play's licensing service, which lives in the Play Store app this machine
 * lacks. It answers every licence check on the check's listener as not licensed.
 */
package com.android.vending.licensing;

import com.unity3d.plugin.downloader.a.b;

public class LicensingService {
    private static final int NOT_LICENSED = 0x1;

    public static void checkLicense(long nonce, String packageName, b listener) {
        listener.a(NOT_LICENSED, null, null);
    }
}
