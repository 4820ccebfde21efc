/*
 * Starts the OAID SDK with the application and logs at debug level whether the device supports the
 * identifier, along with the identifier returned.
 */
package com.beltador.gamelib.utils.miitmdid;

import android.app.Application;

import com.beltador.eki_library.log.PGLog;
import com.msa.oaid.OaidSdk;

/**
 * Starts the device-identifier (OAID) SDK at application start.
 */
public class PapeMdidSdkHelper {

    public static void onCreate(Application application) {
        OaidSdk.init(application, new OaidSdk.Listener() {
            @Override
            public void onResult(boolean supported, String oaid) {
                PGLog.d("oaid supported = " + supported + ", oaid = " + oaid);
            }
        });
    }
}
