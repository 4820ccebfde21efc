/*
 * Declares the Retrofit endpoints for feedback uploads, each returning an RxJava Flowable of the
 * parsed server reply. uploadFile posts a multipart form to an absolute URL given at call time,
 * with named text parts from the map plus one file part. getTempStorage and uploadFeedback are GET
 * requests that send all their arguments in the query string.
 */
package com.beltador.feedback;

import com.beltador.gamelib.model.bean.BaseSvrResult;

import io.reactivex.Flowable;

import java.util.Map;

import okhttp3.MultipartBody;
import okhttp3.RequestBody;

import retrofit2.http.GET;
import retrofit2.http.Multipart;
import retrofit2.http.POST;
import retrofit2.http.Part;
import retrofit2.http.PartMap;
import retrofit2.http.Query;
import retrofit2.http.Url;

public interface UploadApi {

    /**
     * 上传文件
     */
    @Multipart
    @POST
    Flowable<BaseSvrResult> uploadFile(@Url String url, @PartMap Map<String, RequestBody> params, @Part MultipartBody.Part file);


    /**
     * The leading slash resolves the path against the host root of the Retrofit base URL, dropping
     * any path the base URL has.
     */
    @GET("/v1/tempstorage/acquire")
    Flowable<StorageResult> getTempStorage(@Query("nid") String nid,
                                           @Query("token") String token,
                                           @Query("channelid") String channelId,
                                           @Query("category") String category,
                                           @Query("ext") String ext);


    @GET("/v1/feedback/add")
    Flowable<BaseSvrResult> uploadFeedback(@Query("nid") String nid,
                                           @Query("token") String token,
                                           @Query("content") String content,
                                           @Query("image") String image,
                                           @Query("log") String logUrl);
}
