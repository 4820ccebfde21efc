/*
 * Adds two interceptors to the shared RetrofitClient. The first logs each request's method, url
 * and status code while setRecordRequestLog has logging on. The second is the SDK's own
 * interceptor.
 */
package com.beltador.gamelib.utils;

import android.content.Context;

import com.beltador.eki_library.log.PGLog;
import com.beltador.eki_library.model.networkTool.RetrofitClient;
import com.beltador.gamelib.network.interceptor.SdkInterceptor;

import java.io.IOException;

import okhttp3.Interceptor;
import okhttp3.Response;

/**
 * Sets up what every request needs: a log of requests while request logging is on, and the SDK's
 * interceptor.
 */
public class RetrofitClientManager {

    /**
     * Volatile, because the flag is set on one thread and read on the network threads that run
     * intercept.
     */
    private static volatile boolean sRecordRequestLog;

    public static void setupRetrofitClient(Context context) {
        RetrofitClient.addInterceptor(new Interceptor() {
            @Override
            public Response intercept(Chain chain) throws IOException {
                Response response = chain.proceed(chain.request());
                // The flag is read per request, so switching it takes effect without adding the
                // interceptor again.
                if (sRecordRequestLog) {
                    PGLog.d(chain.request().method() + " " + chain.request().url() + " -> " + response.code());
                }
                return response;
            }
        });
        RetrofitClient.addInterceptor(new SdkInterceptor());
    }

    public static void setRecordRequestLog(boolean record) {
        sRecordRequestLog = record;
    }
}
