/*
 * Bridges a Unity game to native SDK services. Each public static handler takes a JSON string,
 * reads its fields with fastjson or JsonParams, and forwards them to the PCUser, PCPay, PCShare,
 * PCPush, PCAnalyse or PCSDK singletons, often answering through PCSDK.sendCB2Unity on a fixed url
 * or a given callback. router is the generic entry that hands a url and its JSON to
 * RouterGen.router and reports failures on that url. initConfig must run before sdkInfo, which
 * checks the static isSdkInitInvoked flag it sets. The aa-prefixed login handlers do their work on
 * named worker threads through startThread; when the server config closes anti-addiction,
 * startThread redirects them via ANTI_ADDICTION_MAP to the plain login urls.
 */
package com.beltador.gamelib;

import android.app.Activity;
import android.app.Application;
import android.content.ContextWrapper;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.os.Handler;
import android.support.annotation.NonNull;
import android.support.annotation.Nullable;
import android.text.TextUtils;

import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.JSONArray;
import com.alibaba.fastjson.JSONException;
import com.alibaba.fastjson.JSONObject;
import com.beltador.eki_library.log.PGLog;
import com.beltador.eki_library.model.networkTool.RetrofitClient;
import com.beltador.eki_library.model.networkTool.SimpleRequestPoster;
import com.beltador.gamelib.Plugin.PCAnalyse;
import com.beltador.gamelib.Plugin.PCPay;
import com.beltador.gamelib.Plugin.PCPush;
import com.beltador.gamelib.Plugin.PCShare;
import com.beltador.gamelib.Plugin.PCUser;
import com.beltador.gamelib.Plugin.PluginFactory;
import com.beltador.gamelib.Plugin.PluginManager;
import com.beltador.gamelib.constant.AccountType;
import com.beltador.gamelib.constant.JsonParams;
import com.beltador.gamelib.constant.PcCode;
import com.beltador.gamelib.model.api.UserApi;
import com.beltador.gamelib.model.api.YouthApi;
import com.beltador.gamelib.model.bean.AuthLoginResult;
import com.beltador.gamelib.model.bean.BaseEntity;
import com.beltador.gamelib.model.bean.BaseSvrResult;
import com.beltador.gamelib.model.bean.ConfigResult;
import com.beltador.gamelib.model.bean.GameData;
import com.beltador.gamelib.model.bean.GuestCheckResult;
import com.beltador.gamelib.model.bean.PayData;
import com.beltador.gamelib.model.bean.ProductData;
import com.beltador.gamelib.model.bean.ServerConfig;
import com.beltador.gamelib.model.bean.ShareData;
import com.beltador.gamelib.model.bean.UiConfigEntity;
import com.beltador.gamelib.model.bean.result.BaseResult;
import com.beltador.gamelib.model.bean.result.HasGuestResult;
import com.beltador.gamelib.model.bean.result.RefreshTokenResult;
import com.beltador.gamelib.model.bean.result.YouthResult;
import com.beltador.gamelib.notification.NotificationEntity;
import com.beltador.gamelib.notification.NotificationHelper;
import com.beltador.gamelib.ui.dialog.NetworkDiagnosisDialog;
import com.beltador.gamelib.ui.webview.WebviewActivity;
import com.beltador.gamelib.utils.CompatUtil;
import com.beltador.gamelib.utils.DeviceInfoUtils;
import com.beltador.gamelib.utils.ParseTypeUtils;
import com.beltador.gamelib.utils.PermissionUtils;
import com.beltador.gamelib.utils.Results;
import com.beltador.gamelib.utils.RetrofitClientManager;
import com.beltador.gamelib.utils.StringUtils;
import com.beltador.gamelib.utils.logcat.LogcatUtils;
import com.beltador.gamelib.utils.youth.PreventAddiction;
import com.beltador.gamelib.utils.youth.RouterRunnable;
import com.talrarex.router.RouterGen;

import io.reactivex.functions.Consumer;

import java.lang.reflect.Method;
import java.util.HashMap;

/**
 * Has no instance fields; its only state is the static isSdkInitInvoked flag and the static
 * ANTI_ADDICTION_MAP.
 */
public class PCRouter {

    /**
     * A null url is answered by routerError without reaching RouterGen, and a null or empty json
     * becomes "{}" so RouterGen always receives an object literal. Any exception thrown out of
     * RouterGen.router is caught and reported on the same url as NORMAL_PARAM_ERROR with the
     * exception message.
     */
    public static void router(String url, @Nullable String json) {
        PGLog.d("url = " + url);
        if (url == null) {
            routerError(url, json);
            return;
        }
        String params = TextUtils.isEmpty(json) ? "{}" : json;
        try {
            RouterGen.router(url, params);
        } catch (Exception e) {
            e.printStackTrace();
            BaseResult result = new BaseResult();
            result.setRet(PcCode.NORMAL_PARAM_ERROR);
            result.setMsg(e.getMessage());
            // JSON 解析异常时，使用更内层的原因作为提示
            if (e instanceof JSONException && e.getCause() != null && e.getCause().getCause() != null) {
                result.setMsg(e.getCause().getCause().getMessage());
            }
            PCSDK.getInstance().sendCB2Unity(url, result);
        }
    }

    /**
     * Needs stored auth with a non-empty nid and token; otherwise it answers "not login" with
     * NORMAL_FAILED and makes no request. The server's GuestCheckResult is serialized as is to the
     * isguest url, and a request error becomes NORMAL_FAILED with the throwable's message on that
     * same url.
     */
    public static void isGuest() {
        AuthLoginResult loginResult = PCUser.getInstance().getAuth();
        if (loginResult != null && !TextUtils.isEmpty(loginResult.getNid()) && !TextUtils.isEmpty(loginResult.getToken())) {
            SimpleRequestPoster.commit(
                    RetrofitClient.create(UserApi.class).checkGuest(loginResult.getNid(), loginResult.getToken()),
                    new Consumer<GuestCheckResult>() {
                        @Override
                        public void accept(GuestCheckResult guestCheckResult) throws Exception {
                            PCSDK.getInstance().sendCB2Unity("papersdk://api/account/isguest", JSON.toJSONString(guestCheckResult));
                        }
                    },
                    new Consumer<Throwable>() {
                        @Override
                        public void accept(Throwable throwable) throws Exception {
                            BaseResult result = new BaseResult();
                            result.setRet(PcCode.NORMAL_FAILED);
                            result.setMsg(throwable.getMessage());
                            PCSDK.getInstance().sendCB2Unity("papersdk://api/account/isguest", result);
                        }
                    }
            );
        } else {

            BaseResult result = new BaseResult();
            result.setRet(PcCode.NORMAL_FAILED);
            result.setMsg("not login");
            PCSDK.getInstance().sendCB2Unity("papersdk://api/account/isguest", result);
        }
    }

    @Deprecated
    public static void openUrl(String json) {
        // Reads url and title and delegates to PCSDK.openUrl; openWebUrl below starts
        // WebviewActivity itself instead.
        JSONObject object = JSONObject.parseObject(json);
        String url = ParseTypeUtils.getString(object, "url");
        String title = ParseTypeUtils.getString(object, "title", true);
        PCSDK.getInstance().openUrl(url, title);
    }

    public static void openWebUrl(String json) {
        String url = ParseTypeUtils.getString(JSONObject.parseObject(json), "url");
        // Prefers the current activity as context and falls back to the application when none is
        // set; the whole json travels to WebviewActivity along with the extracted url.
        ContextWrapper activity = PCSDK.getInstance().getActivity();
        WebviewActivity.go(activity == null ? PCSDK.getInstance().getApplication() : activity, url, json);
        // Success is sent as soon as the launch is requested, not when the page has loaded.
        PCSDK.getInstance().sendCB2Unity("papersdk://view/webview", Results.success());
    }

    /**
     * Null and empty fields are treated differently here. isEmpty is true only for a non-null
     * empty string, so a missing nid or token passes the first check and is filled from the stored
     * auth, while an explicit empty string is rejected. For example {"token":"t"} uses the stored
     * nid with token t, and {"nid":"","token":"t"} reports "nid为空".
     */
    public static void checkLogin(final String cb, final String json) {
        JsonParams params = JsonParams.of(json);
        String nid = params.getString("nid");
        String token = params.getString("token");
        if (!isEmpty(nid) && !isEmpty(token)) {
            AuthLoginResult loginResult = PCUser.getInstance().getAuth();
            if (loginResult != null) {
                if (nid == null) {
                    nid = loginResult.getNid();
                }
                if (token == null) {
                    token = loginResult.getToken();
                }
            }

            // Reached when a field was missing from json and either no auth is stored or the
            // stored auth has no value for it either.
            if (nid == null || token == null) {
                PCSDK.getInstance().sendCB2Unity(cb, Results.defaultError(PcCode.NORMAL_FAILED, "未登录"));
                return;
            }

            // Whatever the server returns is serialized unchanged to cb; only a failed request is
            // turned into a defaultError.
            SimpleRequestPoster.commit(
                    RetrofitClient.create(YouthApi.class)
                            .checkLoginRaw(nid, token,
                                    PCSDK.getInstance().getChannel(),
                                    DeviceInfoUtils.getAndroidId(PCSDK.getInstance().getApplication())
                            ),
                    object -> PCSDK.getInstance().sendCB2Unity(cb, JSON.toJSONString(object)),
                    throwable -> PCSDK.getInstance().sendCB2Unity(cb, Results.defaultError(throwable))
            );
        } else {
            // At least one field is an empty string here. nid is named when it is empty, otherwise
            // token is, so with both empty only nid is reported.
            String fieldName = "nid";
            if (!isEmpty(nid)) {
                fieldName  = "token";
            }
            PCSDK.getInstance().sendCB2Unity(cb, Results.defaultError(PcCode.NORMAL_PARAM_ERROR, fieldName + "为空"));
        }
    }

    /**
     * True only for a non-null string of length zero; null yields false, unlike TextUtils.isEmpty
     * used elsewhere in this class.
     */
    private static boolean isEmpty(String value) {
        return value != null && value.isEmpty();
    }

    /**
     * Marks initialization as invoked before any other step, so sdkInfo stops answering
     * UNINITIALIZED even if a later step throws. clientId must be a decimal integer string,
     * because Integer.valueOf throws NumberFormatException otherwise. The apiUrl base is installed
     * in RetrofitClient before fetchServerConfig is called.
     */
    public static void initConfig(String json) {
        isSdkInitInvoked = true;
        PCSDK.getInstance().clearInitResult();
        JSONObject object = JSON.parseObject(json);
        String baseUrl = ParseTypeUtils.getString(object, "apiUrl");
        String clientId = ParseTypeUtils.getString(object, "clientId");
        String clientKey = ParseTypeUtils.getString(object, "clientKey");
        PCSDK.getInstance().setClientId(Integer.valueOf(clientId));
        PCSDK.getInstance().setClientKey(clientKey);
        RetrofitClient.init(baseUrl);
        PCSDK.getInstance().fetchServerConfig();
        // Request-log recording follows the SDK debug mode at this point; logSwitch can change it
        // later.
        RetrofitClientManager.setRecordRequestLog(PCSDK.getInstance().isDebugMode());
        PluginManager.init();
        PCSDK.getInstance().setSetUrl(true);
        // This method sends initCallback(0, "unrepack") only when the plugin factory reports no
        // repack; otherwise it sends no init callback.
        if (!PluginFactory.getInstance().isRePack()) {
            PCSDK.getInstance().initCallback(0, "unrepack");
        }
    }

    /**
     * Uses the activity as context, or the application when there is no activity; when both are
     * null it reports an error and LogcatUtils is never initialized.
     */
    public static void logcat(String cb, String json) {
        ContextWrapper context = PCSDK.getInstance().getActivity();
        if (context == null) {
            context = PCSDK.getInstance().getApplication();
        }
        if (context == null) {
            PCSDK.getInstance().sendCB2Unity(cb, Results.defaultError("context is null"));
            return;
        }
        LogcatUtils.init(context);
        PCSDK.getInstance().sendCB2Unity(cb, Results.success());
    }

    /**
     * A null or empty json opens the general settings. Otherwise only a permission of
     * "notification" opens the notification settings, and any other value, including a missing
     * one, falls back to the general settings. Success is reported on cb in every branch once the
     * screen has been requested.
     */
    public static void openSettings(final String cb, final String json) {
        if (TextUtils.isEmpty(json)) {
            PermissionUtils.jumpSettings(PCSDK.getInstance().getContext());
            PCSDK.getInstance().sendCB2Unity(cb, Results.success());
        } else {
            JSONObject object = JSON.parseObject(json);
            String permission = ParseTypeUtils.getString(object, "permission", true);
            if ("notification".equals(permission)) {
                CompatUtil.openNotificationSettings(PCSDK.getInstance().getContext());
            } else {
                PermissionUtils.jumpSettings(PCSDK.getInstance().getContext());
            }
            PCSDK.getInstance().sendCB2Unity(cb, Results.success());
        }
    }

    /**
     * Reports the notification state as an integer in BaseEntity.result, 1 when enabled and 0
     * otherwise, always with ret NORMAL_SUCCESS.
     */
    public static void isNotificationEnable(final String cb) {
        BaseEntity<Integer> result = new BaseEntity<>();
        result.ret = PcCode.NORMAL_SUCCESS;
        boolean isEnable = CompatUtil.isNotificationEnabled(PCSDK.getInstance().getContext());
        int enable = 0;
        if (isEnable) {
            enable = 1;
        }
        result.result = enable;
        PCSDK.getInstance().sendCB2Unity(cb, JSON.toJSONString(result));
    }

    /**
     * Opens notification settings without checking their current state and answers success on the
     * fixed setting url.
     */
    public static void openNotificationSetting() {
        CompatUtil.openNotificationSettings(PCSDK.getInstance().getContext());
        PCSDK.getInstance().sendCB2Unity("papersdk://api/notification/setting", Results.success());
    }

    /**
     * One flag drives both PGLog debug output and request-log recording; a missing logSwitch key
     * reads as false through getBooleanValue and turns both off.
     */
    public static void logSwitch(String params) {
        boolean isDebugModel = JSON.parseObject(params).getBooleanValue("logSwitch");
        PGLog.setDebugModel(isDebugModel);
        RetrofitClientManager.setRecordRequestLog(isDebugModel);
    }

    public static void registerLoginInvalidListener(final String params) {

    }

    /**
     * The whole json is bound to GameData and handed on; no callback is sent from here.
     */
    public static void submitExtraData(final String params) {
        PCUser.getInstance().submitExtraData(JSON.parseObject(params, GameData.class));
    }

    /**
     * Unlike most handlers here, the argument is passed through unparsed as the order id.
     */
    public static void orderComplete(String orderId) {
        PCPay.getInstance().orderComplete(orderId);
    }

    /**
     * specifiedAge and age are read with the extra true flag and preMoney without it;
     * PCPay.checkCharge receives them in its own order, with platform last.
     */
    public static void checkCharge(String json) {
        JSONObject object = JSON.parseObject(json);
        String zoneId = ParseTypeUtils.getString(object, "zoneId");
        String roleId = ParseTypeUtils.getString(object, "roleId");
        String platform = ParseTypeUtils.getString(object, "platform");
        int specifiedAge = ParseTypeUtils.getInt(object, "specifiedAge", true);
        int age = ParseTypeUtils.getInt(object, "age", true);
        int preMoney = ParseTypeUtils.getInt(object, "preMoney");
        PCPay.getInstance().checkCharge(zoneId, roleId, specifiedAge, age, preMoney, platform);
    }

    /**
     * Mirrors checkCharge but reads money instead of preMoney and calls reportCharge.
     */
    public static void reportCharge(String json) {
        JSONObject object = JSON.parseObject(json);
        String zoneId = ParseTypeUtils.getString(object, "zoneId");
        String roleId = ParseTypeUtils.getString(object, "roleId");
        String platform = ParseTypeUtils.getString(object, "platform");
        int specifiedAge = ParseTypeUtils.getInt(object, "specifiedAge", true);
        int age = ParseTypeUtils.getInt(object, "age", true);
        int money = ParseTypeUtils.getInt(object, "money");
        PCPay.getInstance().reportCharge(zoneId, roleId, specifiedAge, age, money, platform);
    }

    /**
     * The json is bound to NotificationEntity and scheduled through NotificationHelper; no
     * callback is sent.
     */
    public static void registerLocalPush(String params) {
        NotificationHelper.addNotification(JSON.parseObject(params, NotificationEntity.class));
    }

    /**
     * removeIds is read as one string and passed to NotificationHelper.cancel unchanged; success
     * is reported without any check of what was cancelled.
     */
    public static void cancelLocalPush(final String params) {
        final JSONObject object = JSON.parseObject(params);
        String notificationId = ParseTypeUtils.getString(object, "removeIds");
        NotificationHelper.cancel(notificationId);
        PCSDK.getInstance().sendCB2Unity("papersdk://api/notification/removeWithIds", new BaseResult(PcCode.NORMAL_SUCCESS, ""));
    }

    /**
     * Success is sent on the removeAll url right after cancelAll returns.
     */
    public static void cancelAllLocalPush(final String params) {
        NotificationHelper.cancelAll();
        PCSDK.getInstance().sendCB2Unity("papersdk://api/notification/removeAll", new BaseResult(PcCode.NORMAL_SUCCESS, ""));
    }

    /**
     * start is stored under PUSH_NIGHT_TIME and end under PUSH_MORNING_TIME, as strings exactly as
     * received; no callback is sent.
     */
    public static void setPushNightArea(final String params) {
        final JSONObject object = JSONObject.parseObject(params);
        String start = ParseTypeUtils.getString(object, "start");
        String end = ParseTypeUtils.getString(object, "end");
        PCPrefer.setString(PCPrefer.PUSH_NIGHT_TIME, start);
        PCPrefer.setString(PCPrefer.PUSH_MORNING_TIME, end);
    }

    /**
     * Both switches are persisted in PCPrefer; a missing key is stored as false, because
     * getBooleanValue yields false for absent values.
     */
    public static void setPushSwitch(final String params) {
        final JSONObject object = JSONObject.parseObject(params);
        boolean master = object.getBooleanValue("master");
        boolean night = object.getBooleanValue("night");
        PCPrefer.setBoolean(PCPrefer.PUSH_MASTER_SWITCH, master);
        PCPrefer.setBoolean(PCPrefer.PUSH_NIGHT_SWITCH, night);
    }

    /**
     * Answers with a response field of 1 when granted and 0 otherwise. "notification" is checked
     * through the notification setting, and any other name through PermissionUtils.checkPermisson.
     */
    public static void checkPermission(final String cb, final String json) {
        JSONObject object = JSON.parseObject(json);
        String permission = ParseTypeUtils.getString(object, "permission");
        int granted = 0;
        if ("notification".equals(permission)) {
            if (CompatUtil.isNotificationEnabled(PCSDK.getInstance().getContext())) {
                granted = 1;
            }
        } else {
            if (PermissionUtils.checkPermisson(PCSDK.getInstance().getContext(), permission)) {
                granted = 1;
            }
        }
        PCSDK.getInstance().sendCB2Unity(cb, Results.success().toJson("response", granted));
    }

    /**
     * Only starts the system request for one permission; this method sends no result itself.
     */
    public static void requestPermission(String cb, String json) {
        JSONObject object = JSON.parseObject(json);
        String permission = ParseTypeUtils.getString(object, "permission");
        PermissionUtils.requestPermission(PCSDK.getInstance().getContext(), permission);
    }

    /**
     * Builds the reply by hand with ret 0 and a shouldShow boolean; the rationale check is made
     * against the current activity from PCSDK.
     */
    public static void shouldShowRationale(final String cb, String json) {
        JSONObject object = JSON.parseObject(json);
        String permission = ParseTypeUtils.getString(object, "permission");
        JSONObject result = new JSONObject();
        result.put("ret", 0);
        result.put("shouldShow", PermissionUtils.shouldShowRequestPermissionRationale(PCSDK.getInstance().getActivity(), permission));
        PCSDK.getInstance().sendCB2Unity(cb, result.toJSONString());
    }

    /**
     * The tags key is "Tags" with a capital T; bindType is passed to PCPush unchanged.
     */
    public static void pushTag(String json) {
        final JSONObject object = JSON.parseObject(json);
        int bindType = ParseTypeUtils.getInt(object, "bindType");
        String tags = ParseTypeUtils.getString(object, "Tags");
        PCPush.getInstance().pushTag(bindType, tags);
    }

    /**
     * GarriMexSDK is reached by reflection so the module can be absent; a missing class is reported
     * as -9 "not support". Other failures report -1 with the cause's message. For an exception
     * thrown inside garriMex, Method.invoke wraps it in InvocationTargetException, and getCause is
     * the original exception.
     */
    public static void garriMexOpen(String json) {
        // invoke receives null as its target, which works only because garriMex is looked up as a
        // static method taking one String.
        try {
            Class<?> clazz = Class.forName("com.beltador.garrimex.GarriMexSDK");
            Method method = clazz.getMethod("garriMex", String.class);
            method.invoke(null, json);
        } catch (Exception e) {
            e.printStackTrace();
            if (e instanceof ClassNotFoundException) {
                PCSDK.getInstance().sendCB2Unity("papersdk://api/garriMex/openUI", new BaseResult(PcCode.METHODS_NOT_SUPPORT, "not support"));
            } else {
                PCSDK.getInstance().sendCB2Unity("papersdk://api/garriMex/openUI", new BaseResult(PcCode.NORMAL_FAILED, e.getCause().getMessage()));
            }
        }
    }

    /**
     * Same reflection pattern and error codes as garriMexOpen, on its own callback url.
     */
    public static void garrimexInit(String json) {
        // Looks up the static init(String) and forwards json unchanged.
        try {
            Class<?> clazz = Class.forName("com.beltador.garrimex.GarriMexSDK");
            Method method = clazz.getMethod("init", String.class);
            method.invoke(null, json);
        } catch (Exception e) {
            e.printStackTrace();
            if (e instanceof ClassNotFoundException) {
                PCSDK.getInstance().sendCB2Unity("papersdk://api/garriMex/initAndStartMsgCountListener", new BaseResult(PcCode.METHODS_NOT_SUPPORT, "not support"));
            } else {
                PCSDK.getInstance().sendCB2Unity("papersdk://api/garriMex/initAndStartMsgCountListener", new BaseResult(PcCode.NORMAL_FAILED, e.getCause().getMessage()));
            }
        }
    }

    /**
     * Same reflection pattern as garriMexOpen; only the language field of json is forwarded.
     */
    public static void garrimexLanguage(String json) {
        // Parsing sits inside the try, so its exceptions reach the same catch as the reflective
        // call.
        try {
            JSONObject object = JSON.parseObject(json);
            String language = object.getString("language");
            Class<?> clazz = Class.forName("com.beltador.garrimex.GarriMexSDK");
            Method method = clazz.getMethod("setLanguage", String.class);
            method.invoke(null, language);
        } catch (Exception e) {
            e.printStackTrace();
            if (e instanceof ClassNotFoundException) {
                PCSDK.getInstance().sendCB2Unity("papersdk://api/garriMex/setLanguage", new BaseResult(PcCode.METHODS_NOT_SUPPORT, "not support"));
            } else {
                PCSDK.getInstance().sendCB2Unity("papersdk://api/garriMex/setLanguage", new BaseResult(PcCode.NORMAL_FAILED, e.getCause().getMessage()));
            }
        }
    }

    public static void antiAddiction(String params) {

    }

    /**
     * Refuses with UNINITIALIZED until initConfig has set isSdkInitInvoked. The install timestamp
     * is looked up from three sources in order: the local preference, the cached client config,
     * then the package manager. The first non-zero value wins.
     */
    public static void sdkInfo(final String cb) {
        if (!isSdkInitInvoked) {
            PCSDK.getInstance().sendCB2Unity(cb, Results.toJson(PcCode.UNINITIALIZED, "papersdk://api/game/init has not invoked"));
            return;
        }

        long timestamp = PCPrefer.getLong(PCPrefer.APP_FIRST_INSTALL, 0L);
        // 如果本地缓存没有时间，那么去读取配置时间
        if (timestamp == 0) {
            ConfigResult clientConfig = PCPrefer.getClientConfig();
            if (clientConfig != null) {
                timestamp = clientConfig.getTime();
            }
        }

        PackageInfo packageInfo;

        // 如果还是为空，那么读取包信息中的首次安装时间
        if (timestamp == 0) {
            try {
                Application application = PCSDK.getInstance().getApplication();
                packageInfo = application.getPackageManager().getPackageInfo(application.getPackageName(), 0);
                // firstInstallTime is in milliseconds, so dividing by 1000 gives whole seconds;
                // for example 1600000000123 becomes 1600000000.
                timestamp = packageInfo.firstInstallTime / 1000;
            } catch (PackageManager.NameNotFoundException e) {
                timestamp = 0;
            }
        }
        // 如果已经明确这个时间，那么缓存
        if (timestamp != 0) {
            // Once this preference is written, the next call returns at the first lookup and skips
            // the config and package lookups.
            PCPrefer.setLong(PCPrefer.APP_FIRST_INSTALL, timestamp);
        }

        String sdkVersion = PCSDK.version();

        // installTimestamp is 0 here only when all three lookups failed; the reply also carries
        // the SDK version string.
        PCSDK.getInstance().sendCB2Unity(cb, Results.toJson(PcCode.NORMAL_SUCCESS, "", "installTimestamp", timestamp, "sdkVersion", sdkVersion));
    }

    /**
     * A foreground activity is needed to host the dialog; without one the method answers an error
     * immediately.
     */
    public static void networkDiagnosisUi(final String cb, final String json) {
        Activity activity = PCSDK.getInstance().getActivity();
        if (activity == null) {
            PCSDK.getInstance().sendCB2Unity(cb, Results.defaultError("context is null"));
            return;
        }

        NetworkDiagnosisDialog dialog = new NetworkDiagnosisDialog(activity);
        // Touching outside does not close the dialog. Cancelling sends success("cancel"), and the
        // dismissal that follows a cancel sends plain success as well, so cb can receive two
        // replies for one dialog.
        dialog.setCanceledOnTouchOutside(false);
        dialog.setOnDismissListener(dialogInterface -> PCSDK.getInstance().sendCB2Unity(cb, Results.success()));
        dialog.setOnCancelListener(dialogInterface -> PCSDK.getInstance().sendCB2Unity(cb, Results.success("cancel")));
        dialog.show();
    }

    /**
     * Unlike the garriMex handlers, this one reports every exception as METHODS_NOT_SUPPORT on the
     * reportUI url. That includes a json parse failure, a missing class or an error inside
     * userFeedback.
     */
    public static void feedbackUpload(final String cb, final String json) {
        try {
            JSONObject object = JSON.parseObject(json);
            JSONArray typeList = object.getJSONArray("typeList");
            Class<?> clazz = Class.forName("com.beltador.feedback.FeedbackSDK");
            Method method = clazz.getMethod("userFeedback", JSONArray.class);
            method.invoke(null, typeList);
        } catch (Exception e) {
            e.printStackTrace();
            PCSDK.getInstance().sendCB2Unity("papersdk://api/reportUI", new BaseResult(PcCode.METHODS_NOT_SUPPORT, "not support"));
        }
    }

    public static void getRNInfo(final String json) {
        PCUser.getInstance().getRNInfo();
    }

    /**
     * Copies the "string" field, using the current activity as context.
     */
    public static void copyString(String json) {
        String text = JSONObject.parseObject(json).getString("string");
        StringUtils.copyString(PCSDK.getInstance().getActivity(), text);
    }

    public static void follow(String json) {
        JSONObject object = JSONObject.parseObject(json);
        int type = ParseTypeUtils.getInt(object, "type");
        String bilibiliId = ParseTypeUtils.getString(object, "bilibiliId", true);
        PCShare.getInstance().follow(type, bilibiliId);
    }

    public static void share(String json) {
        PCShare.getInstance().share(JSON.parseObject(json, ShareData.class));
    }

    /**
     * Stores the parsed UI config on PCSDK and acknowledges with NORMAL_SUCCESS and an empty
     * message on the login ui config url.
     */
    public static void setUiConfig(String json) {
        PCSDK.getInstance().setUiConfigEntity(JSON.parseObject(json, UiConfigEntity.class));
        PCSDK.getInstance().sendCB2Unity("papersdk://api/account/login/ui/config", new BaseResult(PcCode.NORMAL_SUCCESS, ""));
    }

    public static void onUserAgreement(String json) {
        boolean agreed = ParseTypeUtils.getBoolean(JSON.parseObject(json), "agreed", false);
        PCUser.getInstance().onUserAgreement(agreed);
    }

    public static void getPhoneCode(String json) {
        String phone = ParseTypeUtils.getString(JSON.parseObject(json), "phone");
        PCUser.getInstance().getPhoneCode(phone);
    }

    public static void sendCode(String json) {
        JSONObject object = JSON.parseObject(json);
        String account = ParseTypeUtils.getString(object, "account", true);
        int accountType = ParseTypeUtils.getInt(object, "type", true);
        PCUser.getInstance().getCode(account, accountType);
    }

    public static void verifyCode(String json) {
        JSONObject object = JSON.parseObject(json);
        String account = ParseTypeUtils.getString(object, "account");
        String code = ParseTypeUtils.getString(object, "code");
        int accountType = ParseTypeUtils.getInt(object, "type", true);
        PCUser.getInstance().checkCode(account, code, accountType);
    }

    public static void accountExists(String json) {
        String account = ParseTypeUtils.getString(JSONObject.parseObject(json), "account");
        PCUser.getInstance().accountExists(account);
    }

    /**
     * The json keys phone, password and verifyCode become the account, password and code
     * arguments, in that order.
     */
    public static void registerPhone(String json) {
        JSONObject object = JSONObject.parseObject(json);
        String account = ParseTypeUtils.getString(object, "phone");
        String password = ParseTypeUtils.getString(object, "password");
        String code = ParseTypeUtils.getString(object, "verifyCode");
        String realName = ParseTypeUtils.getString(object, "realName", true);
        String realId = ParseTypeUtils.getString(object, "realId", true);
        PCUser.getInstance().registerPhone(account, password, code, realName, realId);
    }

    /**
     * registerEmail receives code before password, while registerPhone above receives password
     * before code.
     */
    public static void regEmail(String json) {
        JSONObject object = JSONObject.parseObject(json);
        String account = ParseTypeUtils.getString(object, "account");
        String code = ParseTypeUtils.getString(object, "code");
        String password = ParseTypeUtils.getString(object, "password");
        String realName = ParseTypeUtils.getString(object, "realName");
        String realId = ParseTypeUtils.getString(object, "realId");
        PCUser.getInstance().registerEmail(account, code, password, realName, realId);
    }

    /**
     * registerAccount receives password before verifyCode, the reverse of the order in which the
     * keys are read here.
     */
    public static void registerAccount(String json) {
        JSONObject object = JSONObject.parseObject(json);
        String account = ParseTypeUtils.getString(object, "account");
        String verifyCode = ParseTypeUtils.getString(object, "verifyCode");
        String password = ParseTypeUtils.getString(object, "password");
        String realName = ParseTypeUtils.getString(object, "realName", true);
        String realId = ParseTypeUtils.getString(object, "realId", true);
        int accountType = ParseTypeUtils.getInt(object, "type", true);
        PCUser.getInstance().registerAccount(account, password, verifyCode, realName, realId, accountType);
    }

    /**
     * Leaves anti-addiction mode first. A null object, such as from a null or empty json, or one
     * without accountType falls back to the default login. AccountType.GUEST goes to guestLogin,
     * and any other type is passed to PCUser.login(type).
     */
    public static void login(String json) {
        PreventAddiction.exitAntiAddictionMode();
        JSONObject object = JSON.parseObject(json);
        if (object == null || !object.containsKey("accountType")) {
            PCUser.getInstance().login();
        } else {
            int accountType = ParseTypeUtils.getInt(object, "accountType");
            if (accountType == AccountType.GUEST) {
                guestLogin();
            } else {
                PCUser.getInstance().login(accountType);
            }
        }
    }

    /**
     * This and the next two login handlers each leave anti-addiction mode before handing the
     * credentials to PCUser.
     */
    public static void accountLogin(String json) {
        PreventAddiction.exitAntiAddictionMode();
        final JSONObject object = JSONObject.parseObject(json);
        String account = ParseTypeUtils.getString(object, "account");
        String pwd = ParseTypeUtils.getString(object, "password");
        PCUser.getInstance().passwordLogin(account, pwd);
    }

    public static void codeLogin(String json) {
        PreventAddiction.exitAntiAddictionMode();
        JSONObject object = JSONObject.parseObject(json);
        String account = ParseTypeUtils.getString(object, "phone");
        String code = ParseTypeUtils.getString(object, "verifyCode");
        PCUser.getInstance().phoneRegLogin(account, code);
    }

    public static void verifyToken(String json) {
        PreventAddiction.exitAntiAddictionMode();
        JSONObject object = JSONObject.parseObject(json);
        String nid = ParseTypeUtils.getString(object, "nid");
        String token = ParseTypeUtils.getString(object, "token");
        PCUser.getInstance().verifyToken(nid, token);
    }

    @Deprecated
    public static void verifyRealInfo(final String callbackUrl, final String json) {

    }

    /**
     * content may be absent. A non-empty value longer than 44 characters is rejected with
     * NORMAL_PARAM_ERROR, so 44 characters pass and 45 fail, while null or empty content is
     * forwarded as is.
     */
    public static void realNameUi(String json) {
        final JSONObject object = JSON.parseObject(json);
        String content = object.getString("content");

        if (!TextUtils.isEmpty(content)) {
            if (content.length() > 44) {
                BaseResult result = new BaseResult();
                result.setRet(PcCode.NORMAL_PARAM_ERROR);
                result.setMsg("content size must less than 44");
                PCSDK.getInstance().sendCB2Unity("papersdk://api/account/bind/realname/ui", result);
                return;
            }
        }

        PCUser.getInstance().realNameUi(content);
    }

    public static void addRealInfo(String json) {
        JSONObject object = JSONObject.parseObject(json);
        String name = ParseTypeUtils.getString(object, "realName");
        String idNo = ParseTypeUtils.getString(object, "realId");
        PCUser.getInstance().addRealInfo(name, idNo);
    }

    public static void refreshToken(String json) {
        PreventAddiction.exitAntiAddictionMode();
        JSONObject object = JSONObject.parseObject(json);
        String refreshToken = ParseTypeUtils.getString(object, "refreshToken");
        PCUser.getInstance().refreshToken(refreshToken);
    }

    /**
     * Replies at once with PCUser's local guest flag and an empty message on the haslocalguest
     * url.
     */
    public static void hasLocalGuest() {
        HasGuestResult hasGuestResult = new HasGuestResult();
        hasGuestResult.setMsg("");
        hasGuestResult.setHaslocalguest(PCUser.getInstance().hasLocalGuest());
        PCSDK.getInstance().sendCB2Unity("papersdk://api/account/haslocalguest", hasGuestResult);
    }

    /**
     * Starts phone authentication with argument 0, where aaPhoneAutoLogin passes 1.
     */
    public static void phoneAutoCheck(String cb, String json) {
        PCUser.getInstance().phoneAuth(0);
    }

    /**
     * Splits like startThread, but inline. With anti-addiction closed by server config, it
     * disables it on the client and runs phoneAuth(1) on the calling thread, with no checkLogin.
     * Otherwise a named worker thread leaves anti-addiction mode, starts phoneAuth(1), then runs
     * PreventAddiction.checkLogin for url.
     */
    public static void aaPhoneAutoLogin(final String url, final String json) {
        if (ServerConfig.isAntiAddictionClosed()) {
            PreventAddiction.clientConfigDisableAntiAddiction();
            PCUser.getInstance().phoneAuth(1);
        } else {
            new Thread(new RouterRunnable(url, new Runnable() {
                @Override
                public void run() {
                    PreventAddiction.exitAntiAddictionMode();
                    PCUser.getInstance().phoneAuth(1);
                    PreventAddiction.checkLogin(url);
                }
            }), "防沉迷一键登录").start();
        }
    }

    /**
     * login(json) runs on the calling thread before startThread, so the plain login starts whether
     * anti-addiction is open or closed; only the checkLogin step is subject to startThread's
     * redirect rules.
     */
    public static void aaLogin(final String url, final String json) {
        login(json);
        startThread(url, json, "防沉迷第三方登录", new Runnable() {
            @Override
            public void run() {
                PreventAddiction.checkLogin(url);
            }
        });
    }

    public static void guestLogin() {
        PCUser.getInstance().guestLogin();
    }

    /**
     * accountLogin runs inside the worker, and checkLogin for url follows once accountLogin has
     * returned.
     */
    public static void aaPasswordLogin(final String url, final String json) {
        startThread(url, json, "防沉迷账号密码登录", new Runnable() {
            @Override
            public void run() {
                accountLogin(json);
                PreventAddiction.checkLogin(url);
            }
        });
    }

    /**
     * Unlike codeLogin, this calls UserApi directly and passes the resulting AuthLoginResult to
     * checkLogin(url, result).
     */
    public static void aaVerifyCodeLogin(final String url, final String json) {
        startThread(url, json, "防沉迷验证码登录", new Runnable() {
            @Override
            public void run() {
                PreventAddiction.exitAntiAddictionMode();
                JSONObject object = JSON.parseObject(json);
                String account = object.getString("phone");
                String code = object.getString("verifyCode");
                UserApi api = RetrofitClient.create(UserApi.class);
                // blockingSingle blocks this worker thread until the request emits, which is why
                // the work runs through startThread; a request error is thrown from this line out
                // of run.
                AuthLoginResult result = api.phoneRegLogin(account, code).blockingSingle();
                PreventAddiction.checkLogin(url, result);
            }
        });
    }

    /**
     * A stored auth is required even when json supplies a refresh token; without one the handler
     * answers an error on url and makes no request.
     */
    public static void aaRefreshToken(final String url, final String json) {
        startThread(url, json, "防沉迷刷新token", new Runnable() {
            @Override
            public void run() {
                PreventAddiction.exitAntiAddictionMode();
                AuthLoginResult authLoginResult = PCUser.getInstance().getAuth();
                if (authLoginResult == null) {
                    PCSDK.getInstance().sendCB2Unity(url, Results.defaultError("刷新token失败: 请重新登录"));
                    return;
                }

                String refreshToken = JSON.parseObject(json).getString("refreshToken");
                // A missing or empty refreshToken in json falls back to the refresh token of the
                // stored auth.
                if (refreshToken == null || refreshToken.isEmpty()) {
                    refreshToken = authLoginResult.getRefresh_token();
                }
                UserApi api = RetrofitClient.create(UserApi.class);
                RefreshTokenResult refreshTokenResult = api.refreshToken(refreshToken).blockingSingle();
                if (Results.isError(refreshTokenResult)) {
                    PCSDK.getInstance().sendCB2Unity(url, Results.defaultError(refreshTokenResult));
                    return;
                }

                // Only the access token is replaced on the object returned by getAuth before it
                // goes to checkLogin; its other fields keep their values.
                authLoginResult.setToken(refreshTokenResult.getAccess_token());

                PreventAddiction.checkLogin(url, authLoginResult);
            }
        });
    }

    /**
     * Credentials come from the stored auth when Results.isSuccess accepts it, otherwise from the
     * json nid and token. After the server accepts them, a new AuthLoginResult carrying the
     * server's ret and those credentials is passed to checkLogin.
     */
    public static void aaVerifyToken(final String url, final String json) {
        startThread(url, json, "防沉迷token验证", new Runnable() {
            @Override
            public void run() {
                PreventAddiction.exitAntiAddictionMode();
                AuthLoginResult successResult = PCUser.getInstance().getAuth();
                String nid;
                String token;
                if (Results.isSuccess(successResult)) {
                    nid = successResult.getNid();
                    token = successResult.getToken();
                } else {
                    JSONObject object = JSON.parseObject(json);
                    nid = object.getString("nid");
                    token = object.getString("token");
                }
                UserApi api = RetrofitClient.create(UserApi.class);
                BaseSvrResult result = api.verifyToken(nid, token).blockingSingle();
                if (Results.isError(result)) {
                    PCSDK.getInstance().sendCB2Unity(url, Results.defaultError(result));
                    return;
                }
                AuthLoginResult loginResult = new AuthLoginResult();
                loginResult.setRet(Results.getRet(result));
                loginResult.setNid(nid);
                loginResult.setToken(token);
                PreventAddiction.checkLogin(url, loginResult);
            }
        });
    }

    /**
     * Unlike aaRefreshToken, nothing is read from the stored auth: nid and refreshToken come only
     * from json. On success a new auth with nid, the same refresh token and the new access token
     * is stored with setAuthLoginData before autoCheckLogin runs, so the stored auth already holds
     * these values during the check.
     */
    public static void aaFastLogin(final String url, final String json) {
        startThread(url, json, "防沉迷快速登录", new Runnable() {
            @Override
            public void run() {
                // 退出防沉迷模式
                PreventAddiction.exitAntiAddictionMode();
                JsonParams params = JsonParams.of(json);
                String nid = params.getString("nid");
                String refreshToken = params.getString("refreshToken");
                UserApi api = RetrofitClient.create(UserApi.class);
                RefreshTokenResult result = api.refreshToken(refreshToken).blockingSingle();
                if (!Results.isError(result)) {
                    AuthLoginResult loginResult = new AuthLoginResult();
                    loginResult.setNid(nid);
                    loginResult.setRefresh_token(refreshToken);
                    loginResult.setRet(Results.getRet(result));
                    loginResult.setToken(result.getAccess_token());
                    PCUser.getInstance().setAuthLoginData(loginResult);
                    PreventAddiction.autoCheckLogin(url, loginResult);
                } else {
                    PCSDK.getInstance().sendCB2Unity(url, Results.defaultError(result));
                }
            }
        });
    }

    // --- 请谨慎调整以下
    private static final HashMap<String, String> ANTI_ADDICTION_MAP = new HashMap<>();

    static {
        // Maps each youth login url to its plain counterpart. startThread consults the map only
        // when server config has closed anti-addiction, and a url not listed here still runs its
        // worker.
        ANTI_ADDICTION_MAP.put("papersdk://api/account/youth/login", "papersdk://api/account/login");
        ANTI_ADDICTION_MAP.put("papersdk://api/account/youth/passwordlogin", "papersdk://api/account/passwordlogin");
        ANTI_ADDICTION_MAP.put("papersdk://api/account/youth/regloginphone", "papersdk://api/account/regloginphone");
        ANTI_ADDICTION_MAP.put("papersdk://api/account/youth/verifytoken", "papersdk://api/account/verifytoken");
        ANTI_ADDICTION_MAP.put("papersdk://api/account/youth/refreshtoken", "papersdk://api/account/refreshtoken");
    }

    private static void startThread(final String url, final String json, String threadName, Runnable runnable) {
        // 如果没有关闭防沉迷，直接运行子线程
        if (!ServerConfig.isAntiAddictionClosed()) {
            new Thread(new RouterRunnable(url, runnable), threadName).start();
            return;
        }

        // 关闭防沉迷后，转到对应的普通接口
        PreventAddiction.clientConfigDisableAntiAddiction();

        // 如果是登录，直接返回
        if ("papersdk://api/account/youth/login".equals(url)) {
            // If url is the youth login url, returning here avoids redirecting to the plain login
            // url, which would repeat the login that aaLogin has already started.
            return;
        }

        String routerUrl = ANTI_ADDICTION_MAP.get(url);
        if (routerUrl != null) {
            router(routerUrl, json);
            return;
        }

        new Thread(new RouterRunnable(url, runnable), threadName).start();
    }

    /**
     * json is read twice: once as a JSONObject for the useUI flag, and once bound whole to
     * PayData.
     */
    public static void pay(String json) {
        JSONObject object = JSONObject.parseObject(json);
        boolean useUI = ParseTypeUtils.getBoolean(object, "useUI", true);
        PayData payData = JSON.parseObject(json, PayData.class);
        PCPay.getInstance().pay(payData, useUI);
    }

    public static void queryProductInfo(String json) {
        ProductData data = JSON.parseObject(json, ProductData.class);
        PCPay.getInstance().queryProducts(data);
    }

    /**
     * String.valueOf turns a null url into the text "null", so the METHODS_NOT_SUPPORT callback is
     * still sent.
     */
    public static void routerError(String url, String json) {
        BaseResult result = new BaseResult();
        result.setRet(PcCode.METHODS_NOT_SUPPORT);
        result.setMsg("router error, please check");
        PCSDK.getInstance().sendCB2Unity(String.valueOf(url), result);
    }

    public static void createTakeoverCode(String json) {
        String pwd = ParseTypeUtils.getString(JSONObject.parseObject(json), "password");
        PCUser.getInstance().createTakeoverCode(pwd);
    }

    public static void getTakeoverCode(String json) {
        PCUser.getInstance().getTakeoverCode();
    }

    public static void useTakeoverCode(String json) {
        JSONObject object = JSONObject.parseObject(json);
        String code = ParseTypeUtils.getString(object, "code");
        String pwd = ParseTypeUtils.getString(object, "password");
        PCUser.getInstance().useTakeoverCode(code, pwd);
    }

    /**
     * Both flags are false when absent, because getBooleanValue returns false for missing keys;
     * the json is parsed once for each flag.
     */
    public static void takeoverGuestLogin(String json) {
        boolean bindDevice = JSON.parseObject(json).getBooleanValue("bindDevice");
        boolean generate = JSON.parseObject(json).getBooleanValue("generate");
        PCUser.getInstance().takeoverGuestLogin(bindDevice, generate);
    }

    public static void takeoverTP(String json) {
        int accountType = ParseTypeUtils.getInt(JSON.parseObject(json), "accountType");
        PCUser.getInstance().takeover(accountType);
    }

    public static void guestBindTp(String json) {
        int accountType = ParseTypeUtils.getInt(JSON.parseObject(json), "accountType");
        PCUser.getInstance().unbind(accountType);
    }

    @Deprecated
    public static void bindEmailAccount(String json) {
        JSONObject object = JSONObject.parseObject(json);
        String gAct = ParseTypeUtils.getString(object, "gAct");
        String gPwd = ParseTypeUtils.getString(object, "gPwd");
        String eAct = ParseTypeUtils.getString(object, "eAct");
        String ePwd = ParseTypeUtils.getString(object, "ePwd");
        PCUser.getInstance().bindEmailAccount(gAct, gPwd, eAct, ePwd);
    }

    public static void thirdPartyBindEmail(String json) {
        JSONObject object = JSONObject.parseObject(json);
        String nid = ParseTypeUtils.getString(object, "nid");
        String token = ParseTypeUtils.getString(object, "token");
        String email = ParseTypeUtils.getString(object, "account");
        String pwd = ParseTypeUtils.getString(object, "password");
        PCUser.getInstance().thirdPartyBindEmail(nid, token, email, pwd);
    }

    public static void bindPhone(String json) {
        JSONObject object = JSONObject.parseObject(json);
        String phone = ParseTypeUtils.getString(object, "phone");
        String code = ParseTypeUtils.getString(object, "verifyCode");
        PCUser.getInstance().guestBindPhone(phone, code);
    }

    public static void bindPaper(String json) {
        JSONObject object = JSONObject.parseObject(json);
        String account = ParseTypeUtils.getString(object, "account");
        String verifyCode = ParseTypeUtils.getString(object, "verifyCode");
        int accountType = ParseTypeUtils.getInt(object, "type", true);
        PCUser.getInstance().guestBindPaper(account, verifyCode, accountType);
    }

    /**
     * Channel "1019" binds with the nid and token read from json; every other channel takes the
     * guest binding path with accountType only.
     */
    public static void bindThirdPartyAccount(String json) {
        JSONObject object = JSONObject.parseObject(json);
        int accountType = ParseTypeUtils.getInt(object, "accountType");
        String channelId = PCSDK.getInstance().getChannel();
        if ("1019".equals(channelId)) {

            String nid = ParseTypeUtils.getString(object, "nid");
            String token = ParseTypeUtils.getString(object, "token");
            PCUser.getInstance().bindThirdPartyAccount(nid, token, accountType);
        } else {
            PCUser.getInstance().guestBindThirdParty(accountType);
        }
    }

    public static void guestBindUi(String json) {
        String source = ParseTypeUtils.getString(JSON.parseObject(json), "source");
        PCUser.getInstance().guestBindUi(source);
    }

    /**
     * bindSafeAccount takes country before verifyType, an order different from the one in which
     * the fields are read here.
     */
    public static void bindSafeAccount(String json) {
        JSONObject object = JSON.parseObject(json);
        String account = ParseTypeUtils.getString(object, "account");
        String verifyCode = ParseTypeUtils.getString(object, "code");
        int verifyType = ParseTypeUtils.getInt(object, "type");
        String country = ParseTypeUtils.getString(object, "country", true);
        String safeAccount = ParseTypeUtils.getString(object, "safeAccount");
        String safeCode = ParseTypeUtils.getString(object, "safeCode");
        int safeType = ParseTypeUtils.getInt(object, "safeType");
        PCUser.getInstance().bindSafeAccount(account, verifyCode, country, verifyType,
        safeAccount, safeCode, safeType);
    }

    public static void resetPhonePwd(String json) {
        JSONObject object = JSONObject.parseObject(json);
        String phone = ParseTypeUtils.getString(object, "account");
        String code = ParseTypeUtils.getString(object, "code");
        String password = ParseTypeUtils.getString(object, "password");
        PCUser.getInstance().resetPhonePwd(phone, code, password);
    }

    /**
     * resetPassword receives password before code, unlike resetPhonePwd and resetEmailPwd, which
     * receive code before password.
     */
    public static void resetPassword(String json) {
        JSONObject object = JSONObject.parseObject(json);
        String account = ParseTypeUtils.getString(object, "account", true);
        String code = ParseTypeUtils.getString(object, "code");
        String password = ParseTypeUtils.getString(object, "password");
        int accountType = ParseTypeUtils.getInt(object, "type", true);
        PCUser.getInstance().resetPassword(account, password, code, accountType);
    }

    public static void resetEmailPwd(String json) {
        JSONObject object = JSONObject.parseObject(json);
        String email = ParseTypeUtils.getString(object, "account");
        String code = ParseTypeUtils.getString(object, "code");
        String password = ParseTypeUtils.getString(object, "password");
        PCUser.getInstance().resetEmailPwd(email, code, password);
    }

    public static void getSafeAccount(String json) {
        JSONObject object = JSON.parseObject(json);
        String safeAccount = ParseTypeUtils.getString(object, "account");
        int safeType = ParseTypeUtils.getInt(object, "type");
        String safeCountry = ParseTypeUtils.getString(object, "country", true);
        PCUser.getInstance().getSafeAccount(safeAccount, safeCountry, safeType);
    }

    public static void queryBindInfo(String json) {
        String nid = ParseTypeUtils.getString(JSON.parseObject(json), "nid");
        PCUser.getInstance().queryBindInfo(nid);
    }

    public static void verifySafeCode(String json) {
        JSONObject object = JSON.parseObject(json);
        String safeAccount = ParseTypeUtils.getString(object, "account");
        String safeCode = ParseTypeUtils.getString(object, "safeCode");
        int accountType = ParseTypeUtils.getInt(object, "type");
        int safeType = ParseTypeUtils.getInt(object, "safeType");
        String country = ParseTypeUtils.getString(object, "country", true);
        PCUser.getInstance().verifySafeCode(safeAccount, safeCode, country, accountType, safeType);
    }

    public static void sendSafeCode(String json) {
        JSONObject object = JSON.parseObject(json);
        String safeAccount = ParseTypeUtils.getString(object, "account");
        int accountType = ParseTypeUtils.getInt(object, "type");
        int safeType = ParseTypeUtils.getInt(object, "safeType");
        String country = ParseTypeUtils.getString(object, "country", true);
        PCUser.getInstance().sendSafeCode(safeAccount, country, accountType, safeType);
    }

    public static void sendEmailCode(String json) {
        JSONObject object = JSON.parseObject(json);
        String email = ParseTypeUtils.getString(object, "email");
        PCUser.getInstance().getEmailCode(email);
    }

    /**
     * resetSafePass receives password before country and accountType; keep this order if the call
     * changes.
     */
    public static void resetSafePass(String json) {
        JSONObject object = JSON.parseObject(json);
        String safeAccount = ParseTypeUtils.getString(object, "account");
        String password = ParseTypeUtils.getString(object, "password");
        int accountType = ParseTypeUtils.getInt(object, "type");
        String country = ParseTypeUtils.getString(object, "country", true);
        String safeCode = ParseTypeUtils.getString(object, "safeCode");
        int safeType = ParseTypeUtils.getInt(object, "safeType");
        PCUser.getInstance().resetSafePass(safeAccount, password, country,accountType, safeCode, safeType);
    }

    /**
     * currSafeCode and currSafeType describe the safe account already bound; the safe* fields
     * describe the new one.
     */
    public static void bindSafeAccountByCurrent(String json) {
        JSONObject object = JSON.parseObject(json);
        String account = ParseTypeUtils.getString(object, "account");
        String currentCode = ParseTypeUtils.getString(object, "currSafeCode");
        int accountType = ParseTypeUtils.getInt(object, "type");
        int currentSafeType = ParseTypeUtils.getInt(object, "currSafeType");
        String country = ParseTypeUtils.getString(object, "country", true);
        String safeAccount = ParseTypeUtils.getString(object, "safeAccount");
        String safeCode = ParseTypeUtils.getString(object, "safeCode");
        int safeType = ParseTypeUtils.getInt(object, "safeType");
        PCUser.getInstance().bindSafeAccountByCurrent(account, accountType,
        country, currentSafeType, currentCode, safeAccount, safeCode, safeType);
    }

    /**
     * The account type comes from lastLoginType, not from the type key the other account handlers
     * read.
     */
    public static void migrateData(String json) {
        JSONObject object = JSON.parseObject(json);
        String account = ParseTypeUtils.getString(object, "account", true);
        String pwd = ParseTypeUtils.getString(object, "password", true);
        int accountType = ParseTypeUtils.getInt(object, "lastLoginType", true);
        PCUser.getInstance().migrate(account, pwd, accountType);
    }

    public static void logout() {
        PCUser.getInstance().logout();
    }

    /**
     * Asks PCUser whether "exit" is supported; when it is not, METHODS_NOT_SUPPORT goes to the
     * exit url and PCUser.exit is not called.
     */
    public static void exit() {
        if (!PCUser.getInstance().isSupport("exit")) {
            PCSDK.getInstance().sendCB2Unity("papersdk://api/game/exit", new BaseResult(PcCode.METHODS_NOT_SUPPORT, ""));
            return;
        }
        PCUser.getInstance().exit();
    }

    /**
     * eventValue is read as a string and passed on unparsed; success is reported right after the
     * hand-off, whatever PCAnalyse does with it.
     */
    public static void trackEvent(@NonNull String json) {
        JSONObject object = JSONObject.parseObject(json);
        String eventName = ParseTypeUtils.getString(object, "eventName");
        String params = ParseTypeUtils.getString(object, "eventValue", true);
        int type = ParseTypeUtils.getInt(object, "eventType");
        PCAnalyse.getInstance().trackEvent(eventName, params, type);
        PCSDK.getInstance().sendCB2Unity("papersdk://api/track", Results.success());
    }

    /**
     * Same reflection pattern as garriMexOpen, calling the no-argument verify, with the youth
     * faceverify callback url.
     */
    public static void faceVerify(String json) {
        // verify is looked up with no parameter types, so json is not forwarded to it.
        try {
            Class<?> clazz = Class.forName("com.beltador.face.AliFace");
            Method method = clazz.getMethod("verify");
            method.invoke(null);
        } catch (Exception e) {
            e.printStackTrace();
            if (e instanceof ClassNotFoundException) {
                PCSDK.getInstance().sendCB2Unity("papersdk://api/account/youth/faceverify", new BaseResult(PcCode.METHODS_NOT_SUPPORT, "not support"));
            } else {
                PCSDK.getInstance().sendCB2Unity("papersdk://api/account/youth/faceverify", new BaseResult(PcCode.NORMAL_FAILED, e.getCause().getMessage()));
            }
        }
    }

    /**
     * Builds a canned YouthResult for type 1 or 2 and delivers it 30 seconds later. Any other
     * type, including a missing one read as 0 by getIntValue, sends a YouthResult on which no
     * setter was called.
     */
    public static void addictionTest(String json) {
        int type = JSON.parseObject(json).getIntValue("type");
        YouthResult result = new YouthResult();


        switch (type) {
            case 1:
                // 超过限制
                result.setLimit(1);
                result.setLoginban(0);
                result.setAge(7);
                result.setCurfewStartTime("22点");
                result.setCurfewEndTime("8点");
                result.setIsGuest(0);
                result.setIsHoliday(0);
                // The expression evaluates to 7200, the same as 120 * 60.
                result.setOnlineToday(0 * 3600 + 120 * 60);
                result.setRemainOnline(0);
                break;
            case 2:
                result.setLimit(1);
                result.setLoginban(1);
                result.setAge(7);
                result.setCurfewStartTime("22点");
                result.setCurfewEndTime("8点");
                result.setIsGuest(0);
                result.setIsHoliday(0);
                result.setOnlineToday(0);
                result.setRemainOnline(0);
                break;
        }
        // new Handler() binds to the calling thread's Looper, so this must run on a thread that
        // has one; the delay 30 * 1000L is 30000 milliseconds.
        new Handler().postDelayed(new Runnable() {
            @Override
            public void run() {
                PCSDK.getInstance().sendCB2Unity("papersdk://api/account/antiaddiction", JSON.toJSONString(result));
            }
        }, 30 * 1000L);
    }

    public static void changeLanguage(String params) {
    }

    /**
     * The only instance method here, so it is reached through a PCRouter object rather than
     * statically.
     */
    public void unityPrepared() {
        PCUser.getInstance().prepared();
    }

    /**
     * Starts false; initConfig sets it and sdkInfo reads it, and nothing in this class resets it.
     */
    private static boolean isSdkInitInvoked;
}
