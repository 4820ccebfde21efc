/*
 * Retrofit call that binds the device's push id on the server; parameters travel in the query
 * string despite POST.
 */
package com.beltador.gamelib.model.api;

import com.beltador.gamelib.model.bean.BaseSvrResult;

import io.reactivex.Flowable;

import java.util.Map;

import retrofit2.http.POST;
import retrofit2.http.QueryMap;

public interface PushApi {
    @POST("/v1/push/binddeviceid")
    Flowable<BaseSvrResult> bindDeviceId(@QueryMap Map<String, String> params);
}
