package com.unity3d.plugin.downloader.license;

import android.text.TextUtils;
import android.util.Base64;

import java.security.PublicKey;
import java.security.Signature;

/**
 * Validates the licence service's answer to one check and keeps the verdict. Only a licensed
 * answer whose signed data verifies against the app's key is allowed; everything else is refused.
 */
final class i {
    // Answers of the licence service.
    static final int LICENSED = 0x0;
    static final int NOT_LICENSED = 0x1;
    static final int LICENSED_OLD_KEY = 0x2;
    static final int ERROR_CONTACTING_SERVER = 0x101;

    /**
     * The answer handed in, -1 until one is.
     */
    int responseCode = -1;
    boolean allowed;

    void a(PublicKey key, int responseCode, String signedData, String signature) {
        this.responseCode = responseCode;
        this.allowed = (responseCode == LICENSED || responseCode == LICENSED_OLD_KEY)
                && verified(key, signedData, signature);
    }

    private static boolean verified(PublicKey key, String signedData, String signature) {
        if (key == null || TextUtils.isEmpty(signedData) || TextUtils.isEmpty(signature)) {
            return false;
        }
        try {
            Signature sig = Signature.getInstance("SHA1withRSA");
            sig.initVerify(key);
            sig.update(signedData.getBytes("UTF-8"));
            return sig.verify(Base64.decode(signature, Base64.DEFAULT));
        } catch (Exception e) {
            return false;
        }
    }
}
