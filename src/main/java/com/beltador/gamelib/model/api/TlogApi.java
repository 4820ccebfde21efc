/*
 * Retrofit declarations sending one tlog string to a URL the caller supplies, either as a GET
 * query or as a form POST.
 */
package com.beltador.gamelib.model.api;

import com.beltador.gamelib.annotation.RiskCheckConfig;
import com.beltador.gamelib.model.bean.BaseSvrResult;

import io.reactivex.Flowable;

import retrofit2.http.Field;
import retrofit2.http.FormUrlEncoded;
import retrofit2.http.GET;
import retrofit2.http.POST;
import retrofit2.http.Query;
import retrofit2.http.Url;

@RiskCheckConfig
public interface TlogApi {
    @GET
    Flowable<BaseSvrResult> sendTlog(@Url String url, @Query(value = "tlog", encoded = false) String tlog);

    /**
     * Carries the same payload in a form-encoded body field instead of the URL query.
     */
    @POST
    @FormUrlEncoded
    Flowable<BaseSvrResult> post(@Url String url, @Field(value = "tlog", encoded = false) String tlog);

}
