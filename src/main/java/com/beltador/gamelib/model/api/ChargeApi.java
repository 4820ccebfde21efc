/*
 * Retrofit declarations for the charge flow: getting an order id, delivering, and reporting,
 * checking and querying charges, each a POST returning a Flowable of its result bean.
 */
package com.beltador.gamelib.model.api;

import com.beltador.gamelib.model.bean.BaseSvrResult;
import com.beltador.gamelib.model.bean.ChargeResult;
import com.beltador.gamelib.model.bean.GetOrderResult;
import com.beltador.gamelib.model.bean.QueryChargeResult;

import io.reactivex.Flowable;

import java.util.Map;

import retrofit2.http.POST;
import retrofit2.http.QueryMap;

public interface ChargeApi {
    @POST("/v1/3rdcharge/getorderid")
    Flowable<GetOrderResult> getOrder(@QueryMap Map<String, String> params);

    @POST("/v1/3rdcharge/deliver")
    Flowable<BaseSvrResult> deliver(@QueryMap Map<String, String> params);

    @POST("/v1/youth/reportcharge")
    Flowable<ChargeResult> reportCharge(@QueryMap Map<String, String> params);

    @POST("/v1/youth/checkcharge")
   Flowable<ChargeResult> checkCharge(@QueryMap Map<String, String> params);

    @POST("/v1/3rdcharge/querycharge")
    Flowable<QueryChargeResult> queryCharge(@QueryMap Map<String, String> params);
}
