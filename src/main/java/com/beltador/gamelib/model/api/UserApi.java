/*
 * Retrofit declarations for the account server: login, guest accounts, verification codes,
 * password resets, third-party binding, takeover codes, real-name info, risk and captcha checks,
 * and security accounts. Most calls are GETs that carry their values as URL query parameters and
 * return a Flowable of a result bean. The captcha calls return Observable, riskInfoCall returns a
 * Call, and the captcha and risk calls post form fields instead. Many calls identify the user by
 * an nid and token pair.
 */
package com.beltador.gamelib.model.api;

import com.beltador.gamelib.annotation.RiskCheckConfig;
import com.beltador.gamelib.model.bean.AccountDetectResult;
import com.beltador.gamelib.model.bean.AuthLoginResult;
import com.beltador.gamelib.model.bean.BaseSvrResult;
import com.beltador.gamelib.model.bean.BindInfoResult;
import com.beltador.gamelib.model.bean.CheckTPResult;
import com.beltador.gamelib.model.bean.GuestBindResult;
import com.beltador.gamelib.model.bean.GuestCheckResult;
import com.beltador.gamelib.model.bean.GuestResult;
import com.beltador.gamelib.model.bean.QueryAgeResult;
import com.beltador.gamelib.model.bean.SafeAccountResult;
import com.beltador.gamelib.model.bean.TakeOverCodeResult;
import com.beltador.gamelib.model.bean.result.BindResult;
import com.beltador.gamelib.model.bean.result.QueryRNResult;
import com.beltador.gamelib.model.bean.result.RefreshTokenResult;
import com.beltador.gamelib.model.bean.result.RiskResult;
import com.beltador.gamelib.model.bean.result.TakeOverCodeUseResult;

import io.reactivex.Flowable;
import io.reactivex.Observable;

import java.util.Map;

import retrofit2.Call;
import retrofit2.http.Field;
import retrofit2.http.FieldMap;
import retrofit2.http.FormUrlEncoded;
import retrofit2.http.GET;
import retrofit2.http.POST;
import retrofit2.http.Query;
import retrofit2.http.QueryMap;

public interface UserApi {
    @GET("/v2/verify")
    Flowable<BaseSvrResult> verifyToken(
            @Query("nid") String nid,
            @Query("token") String token
    );


    @RiskCheckConfig
    @GET("/v1/login")
    Flowable<AuthLoginResult> guestLogin(@Query("account") String account,
                                         @Query("password") String password);

    @GET("/v1/login")
    Flowable<AuthLoginResult> accountLogin(@Query("account") String account,
                                           @Query("password") String password);


    /**
     * The v1 call sends the device under "device", while getGuestAccount below uses v2 with the
     * key "deviceid", so the two cannot be swapped.
     */
    @GET("/v1/genguest")
    Flowable<GuestResult> getUnbindGuestAccount(@Query("device") String device);

    @GET("/v2/genguest")
    Flowable<GuestResult> getGuestAccount(@Query("deviceid") String deviceId);

    /**
     * accountType is an int sent as its decimal text, so 2 becomes accounttype=2.
     */
    @GET("/v1/codebyid")
    Flowable<BaseSvrResult> sendCodeById(
            @Query("nid") String nid,
            @Query("token") String token,
            @Query("accounttype") int accountType
    );

    /**
     * This guestBindEmail takes four strings and calls /v1/bindguestaccount; the overload taking a
     * map calls /v1/gamebindemail, so the argument types pick the endpoint.
     */
    @GET("/v1/bindguestaccount")
    Flowable<BaseSvrResult> guestBindEmail(@Query("gaccount") String gaccount,
                                           @Query("gpassword") String gpassword,
                                           @Query("account") String account,
                                           @Query("password") String password
    );

    /**
     * Map entries become the query string as given; Retrofit rejects null keys or values, so
     * callers must leave absent fields out rather than map them to null.
     */
    @GET("/v1/regphone")
    Flowable<BaseSvrResult> registerPhoneAccount(@QueryMap Map<String, String> params);

    @GET("/v1/regemailbycode")
    Flowable<BaseSvrResult> registerEmailAccount(@QueryMap Map<String, String> params);

    /**
     * The key is sent as "Email" with a capital E, and Retrofit does not normalize the case of
     * query names.
     */
    @GET("/v1/emailcoderaw")
    Flowable<BaseSvrResult> sendEmailCode(@Query("Email") String email);

    @GET("/v1/resetpassemailraw")
    Flowable<BaseSvrResult> resetEmailPassword(
            @Query("account") String account,
            @Query("password") String password,
            @Query("code") String code
    );
    @GET("/v1/emailcoderawcheck")
    Flowable<BaseSvrResult> checkEmailCode(
            @Query("account") String account,
            @Query("code") String code
    );

    @GET("/v1/phonecode")
    Flowable<BaseSvrResult> sendPhoneCode(@Query("phone") String phone);

    /**
     * Returns an AuthLoginResult like the login calls, unlike resetPhonePassword below, which
     * returns only a BaseSvrResult.
     */
    @GET("/v1/regloginphone")
    Flowable<AuthLoginResult> phoneRegLogin(
            @Query("phone") String phone,
            @Query("code") String code
    );

    @GET("/v1/resetpassphone")
    Flowable<BaseSvrResult> resetPhonePassword(
            @Query("phone") String phone,
            @Query("password") String password,
            @Query("code") String code
    );

    /**
     * This reset identifies the user by nid and token rather than by phone or email, and sends
     * accountType and code in the query with the new password.
     */
    @GET("/v1/resetpasscode")
    Flowable<BaseSvrResult> resetPassById(
            @Query("nid") String nid,
            @Query("token") String token,
            @Query("accounttype") int accountType,
            @Query("password") String password,
            @Query("code") String code
    );

    /**
     * authLogin and the other map-based calls send whatever keys the caller puts in the map, so
     * the parameter names are set by the caller, not declared here.
     */
    @GET("/v1/3rdlogin/login")
    Flowable<AuthLoginResult> authLogin(@QueryMap Map<String, String> params);

    @GET("/v1/addrealinfo")
    Flowable<BaseSvrResult> addRealInfo(@QueryMap Map<String, String> params);

    @GET("/v1/youth/addrealinfo3rd")
    Flowable<BaseSvrResult> addRealInfo3rd(@QueryMap Map<String, String> params);

    @GET("/v1/3rdlogin/name")
    Flowable<BindInfoResult> getBindInfo(@Query("nid") String nid);


    /**
     * getTakeOverCode and createTakeoverCode both send the nid and token pair; only create adds a
     * password.
     */
    @GET("/v1/takeovercode/index")
    Flowable<TakeOverCodeResult> getTakeOverCode(@Query("nid") String nid, @Query("token") String token);

    @GET("/v1/takeovercode/create")
    Flowable<TakeOverCodeResult> createTakeoverCode(
            @Query("nid") String nid,
            @Query("token") String token,
            @Query("password") String password
    );

    /**
     * Both third-party takeover calls take free-form maps; check3rd returns CheckTPResult, and
     * takeover3rd returns the same TakeOverCodeUseResult as useTakeoverCode.
     */
    @GET("/v1/takeovercode/check3rd")
    Flowable<CheckTPResult> tpTakeoverCheck(@QueryMap Map<String, String> params);

    @GET("/v1/takeovercode/takeover3rd")
    Flowable<TakeOverCodeUseResult> tpTakeover(@QueryMap Map<String, String> params);

    @GET("/v1/takeovercode/takeover")
    Flowable<TakeOverCodeUseResult> useTakeoverCode(@Query("code") String code, @Query("password") String password);

    @GET("/v1/gamebindphone")
    Flowable<BindResult> guestBindPhone(@QueryMap Map<String, String> params);

    @GET("/v1/gamebindemail")
    Flowable<BindResult> guestBindEmail(@QueryMap Map<String, String> params);

    @GET("/v1/gamebind3rd")
    Flowable<GuestBindResult> guestBindTp(@QueryMap Map<String, String> params);

    @GET("/v1/ungamebind3rd")
    Flowable<BaseSvrResult> guestUnbindTp(@QueryMap Map<String, String> params);


    @GET("/v1/3rdlogin/bindemail")
    Flowable<BaseSvrResult> thirdPartyBindEmail(@Query("nid") String nid,
                                                @Query("token") String token,
                                                @Query("email") String email,
                                                @Query("password") String password
    );

    /**
     * The path already holds ignorePhonePass=true, and Retrofit appends the account parameter
     * after it, giving ?ignorePhonePass=true&account=....
     */
    @GET("/v1/accountexists?ignorePhonePass=true")
    Flowable<AccountDetectResult> detectAccount(@Query("account") String account);

    @GET("/v1/isguest")
    Flowable<GuestCheckResult> checkGuest(
            @Query("nid") String nid,
            @Query("token") String token
    );


    @GET("/v1/getrealinfo")
    Flowable<QueryRNResult> getRealInfo(
            @Query("nid") String nid,
            @Query("token") String token
    );


    @GET("/v1/3rdlogin/bind")
    Flowable<BaseSvrResult> bindThirdParty(@QueryMap Map<String, String> params);

    @GET("/v1/phonecodecheck")
    Flowable<BaseSvrResult> checkPhoneCode(@Query("phone") String phone,
                                           @Query("code") String code);

    /**
     * Only the refresh token is sent; no nid or token goes with it.
     */
    @GET("/v1/token")
    Flowable<RefreshTokenResult> refreshToken(@Query("refreshtoken") String refreshToken);


    @GET("/v1/oneclickreglogin")
    Flowable<AuthLoginResult> phoneAutoLogin(@Query("thirdtoken") String thirdToken);

    /**
     * The response is declared as a String, so how the body is read depends on the converters the
     * Retrofit instance was built with; all fields go in a form body.
     */
    @RiskCheckConfig
    @FormUrlEncoded
    @POST("/v1/risk/captchainit")
    Observable<String> captchaInit(
            @Field("channel") String channel,
            @Field("nid") String nid,
            @Field("account") String account,
            @Field("phone") String phone,
            @Field("extra") String extra,
            @Field("isriskhandle") int isRiskHandle
    );

    @RiskCheckConfig
    @FormUrlEncoded
    @POST("/v1/risk/captchaverify")
    Observable<BaseSvrResult>  captchaVerify(
            @Field("channel") String channel,
            @Field("nid") String nid,
            @Field("account") String account,
            @Field("phone") String phone,
            @FieldMap Map<String, String> captchaParams,
            @Field("isriskhandle") int isRiskHandle
    );

    /**
     * riskInfo and riskInfoCall post the same fields to /v2/riskinfo; the Call form can be run
     * with execute() on the current thread or with enqueue(), outside the Rx chain.
     */
    @RiskCheckConfig
    @FormUrlEncoded
    @POST("/v2/riskinfo")
    Flowable<RiskResult> riskInfo(
            @Field("type") int type,
            @Field("devicetoken") String deviceToken,
            @Field("account") String account,
            @Field("phone") String phone,
            @Field("extra") String extra
    );

    @RiskCheckConfig
    @FormUrlEncoded
    @POST("/v2/riskinfo")
    Call<RiskResult> riskInfoCall(
            @Field("type") int type,
            @Field("devicetoken") String deviceToken,
            @Field("account") String account,
            @Field("phone") String phone,
            @Field("extra") String extra
    );


    @GET("/v1/queryrealinfo3rd")
    Flowable<QueryAgeResult> tpQueryAge(@QueryMap Map<String, String> params);

    /**
     * These security-account calls take maps like the third-party calls; getSafeAccount alone
     * returns a SafeAccountResult, and the rest return BaseSvrResult.
     */
    @GET("/v1/security/bind/account")
    Flowable<BaseSvrResult> bindSafeAccount(@QueryMap Map<String, String> params);

    @GET("/v1/security/bind/security")
    Flowable<BaseSvrResult> bindSafeAccountByCurrent(@QueryMap Map<String, String> params);

    @GET("/v1/security/code/send")
    Flowable<BaseSvrResult> sendSafeCode(@QueryMap Map<String, String> params);

    @GET("/v1/security/code/verify")
    Flowable<BaseSvrResult> verifySafeCode(@QueryMap Map<String, String> params);

    @GET("/v1/security/resetpass")
    Flowable<BaseSvrResult> resetSafePass(@QueryMap Map<String, String> params);

    @GET("/v1/security/get")
    Flowable<SafeAccountResult> getSafeAccount(@QueryMap Map<String, String> params);
}
