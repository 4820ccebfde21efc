/*
 * Retrofit declarations that post nid, token, platform and device as form fields to check a login
 * and to report online time; @RiskCheckConfig marks the whole interface.
 */
package com.beltador.gamelib.model.api;

import com.beltador.gamelib.annotation.RiskCheckConfig;
import com.beltador.gamelib.model.bean.result.YouthResult;

import io.reactivex.Flowable;

import retrofit2.http.Field;
import retrofit2.http.FormUrlEncoded;
import retrofit2.http.POST;

@RiskCheckConfig
public interface YouthApi {
    @FormUrlEncoded
    @POST("/v1/youth/checklogin")
    Flowable<YouthResult> checkLogin(
            @Field("nid") String nid,
            @Field("token") String token,
            @Field("platform") String platform,
            @Field("device") String device
    );

    /**
     * Same request as checkLogin, but the response is declared as Object instead of YouthResult,
     * so this type does not fix what the converter yields.
     */
    @FormUrlEncoded
    @POST("/v1/youth/checklogin")
    Flowable<Object> checkLoginRaw(
            @Field("nid") String nid,
            @Field("token") String token,
            @Field("platform") String platform,
            @Field("device") String device
    );

    /**
     * onlinedelta is a long and islogout an int, both sent as decimal text; zoneid and roleid are
     * added to the login fields.
     */
    @FormUrlEncoded
    @POST("/v1/youth/reportonline")
    Flowable<YouthResult> reportOnlineDuration(
            @Field("nid") String nid,
            @Field("token") String token,
            @Field("platform") String platform,
            @Field("zoneid") String zoneId,
            @Field("roleid") String roleId,
            @Field("onlinedelta") long onlineDelta,
            @Field("device") String device,
            @Field("islogout") int isLogout
    );
}
