/*
 * Stand-in for the Shumei device-fingerprint SDK (com.ishumei.smantifraud), which is not served,
 * nor is Shumei's service that issues device ids. create keeps the options; getDeviceId answers
 * "", since no service has issued this device an id.
 */
package com.ishumei.smantifraud;

import android.content.Context;

public class SmAntiFraud {

    private static volatile SmOption option;

    public static void create(Context context, SmOption option) {
        SmAntiFraud.option = option;
    }

    public static String getDeviceId() {
        return "";
    }

    public static class SmOption {
        private String organization, appId, publicKey;

        public void setOrganization(String organization) {
            this.organization = organization;
        }

        public void setAppId(String appId) {
            this.appId = appId;
        }

        public void setPublicKey(String publicKey) {
            this.publicKey = publicKey;
        }
    }
}
