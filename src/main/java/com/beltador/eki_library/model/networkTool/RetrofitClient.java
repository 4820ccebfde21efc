/*
 * Holds one process-wide Retrofit instance that init builds from a base URL, FastJson conversion,
 * RxJava2 call adapters and an OkHttp client carrying the interceptors registered so far. Order
 * matters: addInterceptor must be called before init, because the list is read only while the
 * client is built, and baseUrl and create throw NullPointerException until init has run. A
 * separately settable hook lets onResponseConvert post-process converted results.
 */
package com.beltador.eki_library.model.networkTool;

import com.beltador.eki_library.model.networkTool.converter.FastJsonConverter;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;
import java.util.Map;

import okhttp3.Interceptor;
import okhttp3.OkHttpClient;
import okhttp3.ResponseBody;

import retrofit2.Retrofit;
import retrofit2.adapter.rxjava2.RxJava2CallAdapterFactory;

public class RetrofitClient {

    /**
     * Written only by init and read by baseUrl and create; stays null until init runs.
     */
    private static Retrofit mRetrofit;

    private static volatile OnResponseConvert onResponseConvert;

    private static final List<Interceptor> mInterceptors = Collections.synchronizedList(new ArrayList<>());

    public static void addInterceptor(Interceptor interceptor) {
        mInterceptors.add(interceptor);
    }

    public static String baseUrl() {
        return mRetrofit.baseUrl().toString();
    }

    public static <T> T create(Class<T> service) {

        return mRetrofit.create(service);
    }

    private static OkHttpClient getOkHttpClient() {
        // Uses the platform's default certificate and hostname verification
        OkHttpClient.Builder builder = new OkHttpClient.Builder();

        List<Interceptor> interceptors = RetrofitClient.mInterceptors;
        for (int i = 0; interceptors != null && i < interceptors.size(); i++) {

            Interceptor interceptor = interceptors.get(i);

            // Null entries in the list are skipped rather than passed to the builder.
            if (interceptor != null) {

                builder.addInterceptor(interceptor);
            }
        }

        return builder.build();
    }

    /**
     * Calling init again builds a fresh client and replaces the instance; service proxies created
     * earlier stay bound to the previous Retrofit.
     */
    public static void init(String url) {

        OkHttpClient client = getOkHttpClient();

        Retrofit retrofit = new Retrofit.Builder()
                .baseUrl(url)
                .addConverterFactory(FastJsonConverter.create())
                .addCallAdapterFactory(RxJava2CallAdapterFactory.create())
                .client(client)
                .build();

        mRetrofit = retrofit;
    }

    /**
     * Returns the same ret object it was given; the hook can only act by mutating ret or by side
     * effects, and with no hook set ret comes back untouched.
     */
    public static <Return> Return onResponseConvert(ResponseBody responseBody, Return ret) {

        OnResponseConvert convert = RetrofitClient.onResponseConvert;
        if (convert != null) {

            convert.convert(responseBody, ret);
        }

        return ret;
    }

    @Deprecated
    public static void setLogSwitch(boolean log) {


    }

    public static void setOnResponseConvert(OnResponseConvert convert) {

        onResponseConvert = convert;
    }

    @Deprecated
    public static void setParamsListener(PublicParams paramsListener) {


    }

    /**
     * Receives the raw response body alongside the already converted object; it returns nothing,
     * so any change must be made in place on ret.
     */
    public interface OnResponseConvert {

        void convert(ResponseBody body, Object ret);
    }

    public interface PublicParams {

        Map<String, String> getParams();
    }

}
