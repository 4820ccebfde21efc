/*
 * A process-wide singleton holding the SDK's state: the application and current activity, client
 * id and key overrides, the server config, the pending init result, and the listener that carries
 * results to the game engine. Channel, app id and key values fall back to entries read through
 * ResUtils when no override is set. At startup it creates an optional application-lifecycle proxy
 * named in manifest metadata and forwards attach, create and terminate to it. An init result is
 * sent only once both initCallback and setSetUrl have run, in either order. Server config fetches
 * update the cached config, the saved preferences and the services that depend on them.
 */
package com.beltador.gamelib;

import android.app.Activity;
import android.app.Application;
import android.content.Context;
import android.content.Intent;
import android.content.pm.ApplicationInfo;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.support.annotation.Nullable;
import android.text.TextUtils;

import com.alibaba.fastjson.JSON;
import com.beltador.eki_library.log.PGLog;
import com.beltador.gamelib.Plugin.PCAnalyse;
import com.beltador.gamelib.callback.AbsLCListener;
import com.beltador.gamelib.callback.ActivityLifecycleListener;
import com.beltador.gamelib.callback.ApplicationLCListener;
import com.beltador.gamelib.callback.InteractiveListener;
import com.beltador.gamelib.constant.RouterUrlType;
import com.beltador.gamelib.model.bean.ConfigResult;
import com.beltador.gamelib.model.bean.ServerConfig;
import com.beltador.gamelib.model.bean.UiConfigEntity;
import com.beltador.gamelib.model.bean.result.BaseResult;
import com.beltador.gamelib.model.bean.result.CallBackEntity;
import com.beltador.gamelib.model.bean.result.InitResult;
import com.beltador.gamelib.model.helper.UserHelper;
import com.beltador.gamelib.ui.webview.NativeWebviewActivity;
import com.beltador.gamelib.utils.FetchSdkConfig;
import com.beltador.gamelib.utils.PcActivityManager;
import com.beltador.gamelib.utils.ResUtils;
import com.beltador.gamelib.utils.Results;
import com.beltador.gamelib.utils.netdiagnosis.NetworkDiagnosis;
import com.beltador.gamelib.utils.risk.smodel.RiskControl;
import com.beltador.gamelib.utils.tlog.TLogReport;
import com.beltador.gamelib.utils.tlog.log.qos.Qos;
import com.beltador.gamelib.utils.youth.PreventAddiction;

import java.lang.ref.WeakReference;
import java.util.ArrayList;
import java.util.List;
import java.util.Random;

public class PCSDK {

    /**
     * The instance is created eagerly when the class loads, so getInstance never returns null and
     * needs no locking.
     */
    private static final PCSDK mInstance = new PCSDK();

    private PCSDK() {
    }

    public static PCSDK getInstance() {
        return mInstance;
    }

    /**
     * The activity is held weakly so it can be collected after it is destroyed, after which
     * getActivity returns null.
     */
    private WeakReference<Activity> mActivityRef;
    private volatile Application mApplication;

    private String mClientKey;//客户端的appkey
    private int mClientId;//客户端的appid

    private volatile ServerConfig mServerConfig;//服务器配置

    private UiConfigEntity mUiConfigEntity;

    private InteractiveListener mListener;
    private volatile InitResult mInitResult;
    /**
     * The engine side sets this when it is ready for callbacks; together with mInitResult it
     * decides when the init result is sent.
     */
    private volatile boolean mIsSetUrl = false;//U3d函数设置是否完成

    private ApplicationLCListener mApplicationLCListener;
    /**
     * getActivityLifeCycleListener returns this list itself, so callers share it.
     */
    private final List<ActivityLifecycleListener> mActivityLifeCycleListener = new ArrayList<>();

    /**
     * Drawn once per process, so each launch gets a different id and every caller in the process
     * sees the same value.
     */
    private long mEventId = new Random().nextLong();

    public long getEventId(){
        return mEventId;
    }

    public void setServerConfig(ServerConfig serverConfig) {
        mServerConfig = serverConfig;
    }

    public ServerConfig getServerConfig() {
        return mServerConfig;
    }

    public String getChannelVersion() {
        String version = ResUtils.getStringConfig(getApplication(), "CHANNEL_VERSION");
        return version == null ? "unknown" : version;
    }


    /**
     * Missing config yields "2", the same value getChannelInt returns when the channel is not an
     * integer; e.g. "abc" gives 2.
     */
    public String getChannel() {
        String channel = ResUtils.getStringConfig(getApplication(), "U8_Channel");
        return channel == null ? "2" : channel;
    }

    public int getChannelInt() {
        try {
            String channel = getChannel();
            return Integer.parseInt(channel);
        } catch (NumberFormatException e) {
            return 2;
        }

    }

    public String getSubPlatId() {
        String subId = ResUtils.getStringConfig(getApplication(), "U8_Sub_Channel");
        return subId == null ? "0" : subId;
    }
    /**
     * Unlike getSubPlatId there is no default here; the result is whatever ResUtils.getIntConfig
     * gives for a missing key.
     */
    public int getSubPlatIdInt(){
        return ResUtils.getIntConfig(getApplication(), "U8_Sub_Channel");
    }

    public int getAccountType() {
        return UserHelper.getAccountType();
    }

    /**
     * A client id of 0 counts as unset, so setClientId(0) brings back the configured U8_APPID.
     */
    public int getAppId() {
        if (mClientId == 0) {
            return ResUtils.getIntConfig(getApplication(), "U8_APPID");
        }
        return mClientId;
    }

    /**
     * A null or empty override key falls back to U8_APPKEY.
     */
    public String getAppKey() {
        return TextUtils.isEmpty(mClientKey) ? ResUtils.getStringConfig(getApplication(), "U8_APPKEY") : mClientKey;
    }

    public void  fetchServerConfig() {
        FetchSdkConfig.start();
    }

    /**
     * Resets both sides of the init handshake, so a later init result waits again for setSetUrl.
     */
    public void clearInitResult() {
        mIsSetUrl = false;
        mInitResult = null;
    }

    public void setUiConfigEntity(UiConfigEntity configEntity) {
        mUiConfigEntity = configEntity;
    }

    public UiConfigEntity getUiConfigEntity() {
        return mUiConfigEntity;
    }

    public boolean getOversea() {
        return ResUtils.getBooleanConfig(getApplication(), "U8_SDK_OVERSEA_CHANNEL");
    }

    public boolean isDebugMode() {
        return isDebugMode(getApplication());
    }

    /**
     * Reads FLAG_DEBUGGABLE from the installed package info; a failed lookup is logged and treated
     * as not debuggable.
     */
    public boolean isDebugMode(Context context) {
        try {
            PackageInfo packageInfo =
                    context.getPackageManager().getPackageInfo(context.getPackageName(), 0);
            if (packageInfo != null) {
                ApplicationInfo appInfo = packageInfo.applicationInfo;
                if ((appInfo.flags & ApplicationInfo.FLAG_DEBUGGABLE) != 0) {
                    return true;
                } else {
                    return false;
                }
            }
        } catch (Exception e) {
            PGLog.d(e.getMessage());
        }

        return false;
    }


    public void setActivity(Activity activity) {
        mActivityRef = new WeakReference<>(activity);
    }

    public Activity getActivity() {
        return mActivityRef == null ? null : mActivityRef.get();
    }


    public Activity getContext() {
        return getActivity();
    }


    public void setApplication(Application application) {
        mApplication = application;
    }

    public Application getApplication() {
        return mApplication;
    }


    public void setListener(InteractiveListener listener) {
        mListener = listener;
    }

    /**
     * Kept for compatibility, but it always throws; listeners go through
     * addActivityLifeCycleListener.
     */
    @Deprecated
    public void addLifeCycleListener(AbsLCListener listener) {
        throw new UnsupportedOperationException("unsupported method");
    }

    public void addActivityLifeCycleListener(ActivityLifecycleListener listener) {
        mActivityLifeCycleListener.add(listener);
    }

    @Deprecated
    public List<AbsLCListener> getLifeCycleListener() {
        throw new UnsupportedOperationException("unsupported method");
    }

    public List<ActivityLifecycleListener> getActivityLifeCycleListener() {
        return mActivityLifeCycleListener;
    }


    public void setClientId(int clientId) {
        mClientId = clientId;
    }

    public void setClientKey(String clientKey) {
        this.mClientKey = clientKey;
    }

    public static String version() {
        return BuildConfig.SDK_VERSION;
    }


    /**
     * A name starting with "." is resolved under com.beltador.pcsdktp, e.g. ".GameApp" becomes
     * com.beltador.pcsdktp.GameApp. The class needs an accessible no-arg constructor; a missing
     * class or failed construction returns null.
     */
    private ApplicationLCListener newApplicationInstance(String lcName) {
        if (TextUtils.isEmpty(lcName)) {
            return null;
        }

        String name = lcName;
        if (lcName.startsWith(".")) {
            name = "com.beltador.pcsdktp" + lcName;
        }
        try {
            return (ApplicationLCListener) Class.forName(name).newInstance();
        } catch (ClassNotFoundException e) {
            e.printStackTrace();
        } catch (InstantiationException e) {
            e.printStackTrace();
        } catch (IllegalAccessException e) {
            e.printStackTrace();
        }
        return null;
    }

    /**
     * Returns the U8_APPLICATION_PROXY_NAME metadata value, or an empty string when it is absent
     * or the lookup fails, which newApplicationInstance treats as no proxy.
     */
    private String getProxyApplication(Context context) {
        try {
            ApplicationInfo ai = context.getPackageManager().
                    getApplicationInfo(context.getPackageName(), PackageManager.GET_META_DATA);
            if (ai != null && ai.metaData != null && ai.metaData.containsKey("U8_APPLICATION_PROXY_NAME")) {
                return ai.metaData.getString("U8_APPLICATION_PROXY_NAME");
            }
        } catch (Exception e) {
            PGLog.d(e.getMessage());
        }
        return "";
    }


    /**
     * When no proxy class can be created, a listener set earlier through setApplicationLCListener
     * is kept and receives attachBaseContext here.
     */
    public void onAttachBaseContext(Context context) {
        String lcName = getProxyApplication(context);
        ApplicationLCListener listener = newApplicationInstance(lcName);
        if (listener != null) {
            setApplicationLCListener(listener);
        }

        if (mApplicationLCListener != null) {
            mApplicationLCListener.attachBaseContext(context);
        }
    }


    /**
     * The application is stored again here, then handed to the proxy's onCreate.
     */
    public void onApplicationCreate(Application application) {
        PcActivityManager.init(application);
        mApplication = application;
        if (mApplicationLCListener != null) {
            mApplicationLCListener.onCreate(application);
        }

    }

    public void onTerminate() {
        if (mApplicationLCListener != null) {
            mApplicationLCListener.onTerminate();
        }
    }


    public void setApplicationLCListener(ApplicationLCListener app) {
        mApplicationLCListener = app;
    }

    /**
     * The current activity is preferred as launch context; with only the application context,
     * FLAG_ACTIVITY_NEW_TASK is added because starting an activity from a non-activity context
     * needs a new task.
     */
    public void openUrl(String url, String title) {
        Intent intent = new Intent();
        Context activity = getActivity();
        if (activity == null) {
            activity = mApplication;
        }

        intent.setClass(activity, NativeWebviewActivity.class);
        intent.putExtra("url", url);
        intent.putExtra("title", title);
        if (!(activity instanceof Activity)) {
            intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        }
        activity.startActivity(intent);
    }

    /**
     * Last step for every callback: the JSON is logged and passed to the engine listener, and it
     * is dropped when no listener is set.
     */
    public void sendCB2Unity(@Nullable String cbJson) {
        PGLog.d(cbJson);
        if (mListener != null) {
            mListener.onResult(cbJson);
        }
    }

    public void sendCB2Unity(@RouterUrlType String url, BaseResult result) {
        sendCB2Unity(url, JSON.toJSONString(result));
    }

    /**
     * Unless PreventAddiction intercepts it, the data is wrapped in a CallBackEntity with url and
     * content and sent; an intercepted callback sends nothing. For the init url the data is parsed
     * again so that Qos records its ret code; a parse failure passes null to Results.getRet.
     */
    public void sendCB2Unity(@RouterUrlType String url, String data) {
        if(PreventAddiction.authIntercepted(url, data)){
            return;
        }
        CallBackEntity entity = new CallBackEntity();
        entity.setUrl(url);
        entity.setContent(data);
        sendCB2Unity(JSON.toJSONString(entity));
        if ("papersdk://api/game/init".equals(url)) {
            BaseResult baseResult = null;
            try {
                baseResult = JSON.parseObject(data, BaseResult.class);
            } catch (Throwable t) {
                t.printStackTrace();
            }
            Qos.reportInitialized(Results.getRet(baseResult));
        }
    }

    /**
     * Stores the result with an empty message in place of null, plus the current channel and
     * sub-channel, and sends it only if setSetUrl has already run.
     */
    public void initCallback(int code, String msg) {
        mInitResult = new InitResult();
        mInitResult.setRet(code);
        mInitResult.setMsg(TextUtils.isEmpty(msg) ? "" : msg);
        mInitResult.setPlatId(getChannel());
        mInitResult.setSubId(getSubPlatId());
        if (mIsSetUrl) {
            sendCB2Unity("papersdk://api/game/init", JSON.toJSONString(mInitResult));
        }
    }

    /**
     * If initCallback ran first, the stored result is sent here; otherwise initCallback sends it
     * later because the flag is now set.
     */
    public void setSetUrl(boolean isSetUrl) {
        mIsSetUrl = isSetUrl;
        if (mInitResult != null) {
            sendCB2Unity("papersdk://api/game/init", JSON.toJSONString(mInitResult));
        }
    }

    /**
     * Falls back to the config saved by the last successful fetch, if there is one, and otherwise
     * leaves mServerConfig as it was; network diagnosis and risk control still start.
     */
    public void onFetchServerConfigFailure(Throwable t) {
        ConfigResult saved = PCPrefer.getClientConfig();
        if(saved!=null){
            mServerConfig = saved.getConfig();
        }
        NetworkDiagnosis.start();
        RiskControl.initRiskControls(PCSDK.getInstance().getApplication());
        PGLog.d("get server config fail :"+(t==null?"":t.getMessage()));
    }

    /**
     * A reply that is not successful is handled as a failure, with its basic JSON as the message.
     * On success the log switch is applied first (1 turns debug logging on, any other value turns
     * it off). The config is then cached in memory and in preferences before the reporting
     * services start.
     */
    public void onFetchServerConfigSuccess(ConfigResult result) {
        if(result.isSuccess()){
            boolean debug = result.getConfig().getLogSwitch()==1;
            PGLog.setDebugModel(debug);
            PGLog.d("get server config success :" + Results.toJson(result));
            mServerConfig = result.getConfig();
            PCPrefer.saveClientConfig(result);
            TLogReport.checkCachedLog();
            NetworkDiagnosis.start();
            PCAnalyse.getInstance().sendOpenGameTLog(PCSDK.getInstance().getApplication());
            RiskControl.initRiskControls(PCSDK.getInstance().getApplication());
        }else{
            onFetchServerConfigFailure(new RuntimeException(Results.basicJson(result)));
        }
    }

    /**
     * A missing config or a retry count of 0 gives the default of 20.
     */
    public int getRetryTimes(){
        if(mServerConfig ==null || mServerConfig.getDeliver_retry_count()==0){
            return 20;
        }else{
            return mServerConfig.getDeliver_retry_count();
        }
    }

    /**
     * The base URL comes from the server config, then the TLOG_URL resource config, then a
     * built-in host; a base X gives X/v1/log/sendtlog.
     */
    public String getTlogUrl(){
        String url = null;
        if(mServerConfig !=null){
            url = mServerConfig.getSendTlogUrl();
        }
        if(TextUtils.isEmpty(url)){
            try {
                url = ResUtils.getStringConfig(getApplication(),"TLOG_URL");
            }catch (Exception e){
                e.printStackTrace();
            }
        }
        if(TextUtils.isEmpty(url)){
            url = "https://apm.example:12101";
        }
        return String.format("%s/v1/log/sendtlog",url);
    }

}
