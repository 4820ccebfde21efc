package com.beltador.gamelib.utils;

import android.content.Context;

import com.beltador.eki_library.log.PGLog;
import com.beltador.eki_library.model.networkTool.RetrofitClient;
import com.beltador.gamelib.BuildConfig;
import com.beltador.gamelib.PCSDK;
import com.beltador.gamelib.network.interceptor.SdkInterceptor;

import java.io.IOException;

import okhttp3.HttpUrl;
import okhttp3.Interceptor;
import okhttp3.Request;
import okhttp3.Response;

/**
 * Sets up what every request needs: the client id, channel and SDK version on each request, and a
 * log of requests while request logging is on.
 */
public class RetrofitClientManager {

    private static volatile boolean sRecordRequestLog;

    public static void setupRetrofitClient(Context context) {
        RetrofitClient.addInterceptor(new Interceptor() {
            @Override
            public Response intercept(Chain chain) throws IOException {
                Request request = chain.request();
                HttpUrl.Builder url = request.url().newBuilder();
                addIfAbsent(request.url(), url, "clientid", String.valueOf(PCSDK.getInstance().getAppId()));
                addIfAbsent(request.url(), url, "channel", PCSDK.getInstance().getChannel());
                addIfAbsent(request.url(), url, "sdkversion", BuildConfig.SDK_VERSION);
                return chain.proceed(request.newBuilder().url(url.build()).build());
            }
        });
        RetrofitClient.addInterceptor(new Interceptor() {
            @Override
            public Response intercept(Chain chain) throws IOException {
                Response response = chain.proceed(chain.request());
                if (sRecordRequestLog) {
                    PGLog.d(chain.request().method() + " " + chain.request().url() + " -> " + response.code());
                }
                return response;
            }
        });
        RetrofitClient.addInterceptor(new SdkInterceptor());
    }

    private static void addIfAbsent(HttpUrl origin, HttpUrl.Builder url, String name, String value) {
        if (origin.queryParameter(name) == null) {
            url.addQueryParameter(name, value);
        }
    }

    public static void setRecordRequestLog(boolean record) {
        sRecordRequestLog = record;
    }
}
