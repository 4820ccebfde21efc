/*
 * Fetches a device advertising ID once through DeviceInfoUtils.getGoogleAdId (timeout argument
 * 2000) and caches it in a static field that getGaid and the FieldProvider get both return. The
 * first fetch uses double-checked locking on the class and throws SdkException when made on the
 * main thread.
 */
package com.beltador.gamelib.utils.tlog.provider;

import android.os.Looper;
import android.support.annotation.WorkerThread;

import com.beltador.gamelib.exception.SdkException;
import com.beltador.gamelib.utils.DeviceInfoUtils;
import com.beltador.gamelib.utils.tlog.FieldProvider;
import com.beltador.gamelib.utils.tlog.TLogUtil;

public class GaidProvider extends FieldProvider.Provider<String> {
    private static volatile String sGaid;

    @WorkerThread
    public static String getGaid() {
        if (sGaid == null) {
            synchronized (GaidProvider.class) {
                if (sGaid == null) {
                    // The thread check runs only while nothing is cached, so after a successful
                    // fetch the cached value is returned on any thread; a null result leaves sGaid
                    // unset and the next call fetches again.
                    if (Looper.getMainLooper() == Looper.myLooper()) {
                        throw new SdkException("Call in main thread is illegal!");
                    }

                    sGaid = DeviceInfoUtils.getGoogleAdId(TLogUtil.getContext(), 2000);
                }
            }
        }
        return sGaid;
    }

    @Override
    public String get() {
        return getGaid();
    }
}
