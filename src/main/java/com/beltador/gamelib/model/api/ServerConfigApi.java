/*
 * Retrofit declaration that GETs the SDK client configuration as a ConfigResult, marked with
 * @RiskCheckConfig.
 */
package com.beltador.gamelib.model.api;

import com.beltador.gamelib.annotation.RiskCheckConfig;
import com.beltador.gamelib.model.bean.ConfigResult;

import io.reactivex.Flowable;

import retrofit2.http.GET;

public interface ServerConfigApi {
    @RiskCheckConfig
    @GET("/v1/conf/sdkclient")
    Flowable<ConfigResult> getConfig();
}
