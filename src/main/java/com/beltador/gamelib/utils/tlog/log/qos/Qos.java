/*
 * Carries tlog requests from Unity to the tlog server and answers each one on a router string
 * through sendCB2Unity. joinLog, sendLog and deviceLog each start a new thread whose Runnable is
 * wrapped in a proxy backed by RunnableHandler, which turns uncaught errors into a callback.
 * postDirect sends a log through TlogApi, subscribing on the two-thread qosExecutor. Failures and
 * non-success answers store the log in the QOS cache group via TLogReport.cache, while a success
 * triggers TLogReport.checkCachedLog. The server config can switch off joinLog and sendLog;
 * deviceLog and reportInitialized don't check it.
 */
package com.beltador.gamelib.utils.tlog.log.qos;

import android.annotation.SuppressLint;
import android.content.Context;
import android.support.annotation.WorkerThread;
import android.text.TextUtils;
import android.util.Log;

import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.JSONObject;
import com.beltador.eki_library.model.networkTool.RetrofitClient;
import com.beltador.gamelib.PCSDK;
import com.beltador.gamelib.exception.IException;
import com.beltador.gamelib.exception.SdkException;
import com.beltador.gamelib.model.api.TlogApi;
import com.beltador.gamelib.model.bean.BaseSvrResult;
import com.beltador.gamelib.model.bean.ServerConfig;
import com.beltador.gamelib.model.bean.result.BaseResult;
import com.beltador.gamelib.utils.Results;
import com.beltador.gamelib.utils.tlog.TLogReport;
import com.beltador.gamelib.utils.tlog.TLogThreadFactory;
import com.beltador.gamelib.utils.tlog.TLogUtil;
import com.beltador.gamelib.utils.tlog.cache.CacheLog;
import com.beltador.gamelib.utils.tlog.cache.TLogGroup;
import com.beltador.gamelib.utils.tlog.cache.TLogType;
import com.beltador.gamelib.utils.tlog.log.TLogDeviceInfo;

import io.reactivex.Observable;
import io.reactivex.functions.Consumer;
import io.reactivex.schedulers.Schedulers;

import java.lang.reflect.InvocationHandler;
import java.lang.reflect.Method;
import java.lang.reflect.Proxy;
import java.util.concurrent.LinkedBlockingQueue;
import java.util.concurrent.ThreadPoolExecutor;
import java.util.concurrent.TimeUnit;

public class Qos {

    private static final String KEY_NAME = "name";
    private static final String KEY_PARAMETERS = "parameters";

    /**
     * Two workers run the network subscriptions of postDirect; idle threads end after 20 seconds
     * because of allowCoreThreadTimeOut below.
     */
    private static final ThreadPoolExecutor qosExecutor = new ThreadPoolExecutor(
            2,
            2,
            20L,
            TimeUnit.SECONDS,
            new LinkedBlockingQueue<Runnable>(),
            new TLogThreadFactory("QOS")
    );

    static {
        qosExecutor.allowCoreThreadTimeOut(true);
    }

    public static void deviceLog() {
        post(new Runnable() {
            @Override
            public void run() {
                // Catches every Throwable itself, so errors are answered on the getdeviceinfo
                // route and never reach RunnableHandler.
                try {
                    JSONObject jsonObject = TLogDeviceInfo.getLocalParams();
                    String result = jsonObject.toJSONString();
                    PCSDK.getInstance().sendCB2Unity("papersdk://api/tlog/getdeviceinfo", result);
                } catch (Throwable e) {
                    PCSDK.getInstance().sendCB2Unity("papersdk://api/tlog/getdeviceinfo", Results.defaultError(e));
                }
            }
        });
    }

    private static boolean disableSendTlog() {
        ServerConfig serverConfig = PCSDK.getInstance().getServerConfig();
        // A missing server config counts as enabled; sending is off only when a config is present
        // and disables QoS tlog.
        return serverConfig != null && serverConfig.disableQosTlog();
    }

    public static void init(Context context) {
        TLogUtil.init(context);
    }

    public static void joinLog(final String router, final String params) {
        // Refused at once on the caller's route, before any thread is started.
        if (disableSendTlog()) {
            PCSDK.getInstance().sendCB2Unity(router, Results.defaultError("disable send tlog"));
            return;
        }
        post(new Runnable() {
            @Override
            public void run() {
                // Expects params to be a JSON object with name and parameters; a non-object or
                // unparseable input throws here, and RunnableHandler reports it on the join route.
                JSONObject paramJsonObject = (JSONObject) JSON.parse(params);
                String eventName = paramJsonObject.getString(KEY_NAME);
                Object parameters = paramJsonObject.get(KEY_PARAMETERS);
                JSONObject parametersJsonObject = null;
                // parameters may arrive as a JSON string, which is parsed again, or as a nested
                // object; any other type, or a missing key, passes null to setParameter.
                if (parameters instanceof String) {
                    parametersJsonObject = JSON.parseObject((String) parameters);
                } else if (parameters instanceof JSONObject) {
                    parametersJsonObject = (JSONObject) parameters;
                }
                String log = new TLogReport.Builder(eventName).setParameter(parametersJsonObject).create().getLog();
                postDirect(log, router);
            }
        });
    }

    private static void post(Runnable runnable) {
        InvocationHandler handler = new RunnableHandler(runnable);
        // Every call starts a fresh thread rather than using qosExecutor; the proxy implements
        // only Runnable, so the thread's run() goes through RunnableHandler.invoke.
        runnable = (Runnable) Proxy.newProxyInstance(Thread.class.getClassLoader(), new Class<?>[]{Runnable.class}, handler);
        new Thread(runnable).start();
    }

    private static void post(final String log, final String router) {
        post(new Runnable() {
            @Override
            public void run() {
                postDirect(log, router);
            }
        });
    }

    @SuppressLint("CheckResult")
    @WorkerThread
    private static void postDirect(final String log, final String router) {
        String tlogUrl = PCSDK.getInstance().getTlogUrl();
        // With no URL, the log is cached under QOS with its router and the caller gets an error at
        // once.
        if (TextUtils.isEmpty(tlogUrl)) {
            TLogReport.cache(TLogGroup.QOS, new CacheLog(router, log));
            PCSDK.getInstance().sendCB2Unity(router, Results.defaultError("tlog url not config!"));
            return;
        }
        Observable<BaseSvrResult> observable = RetrofitClient.create(TlogApi.class).sendTlog(tlogUrl, log).toObservable();
        observable.subscribeOn(Schedulers.from(qosExecutor))
                .subscribe(new Consumer<BaseSvrResult>() {
                    @Override
                    public void accept(BaseSvrResult result) throws Exception {
                        Log.e("Qos", String.format("result:{ret:%s, msg:%s}", result.getRet(), result.getMsg()));
                        PCSDK.getInstance().sendCB2Unity(router, Results.toJson(result));
                        // The caller is answered with the server result before the cache is
                        // touched; a success asks TLogReport to retry cached logs, and any other
                        // answer caches this one.
                        if (Results.isSuccess(result)) {
                            TLogReport.checkCachedLog();
                        } else {
                            TLogReport.cache(TLogGroup.QOS, new CacheLog(router, log));
                        }
                    }
                }, new Consumer<Throwable>() {
                    @Override
                    public void accept(Throwable throwable) throws Exception {
                        // Network or conversion errors cache the log before the error callback.
                        TLogReport.cache(TLogGroup.QOS, new CacheLog(router, log));
                        PCSDK.getInstance().sendCB2Unity(router, Results.defaultError(throwable));
                    }
                });
    }

    public static void reportInitialized() {
        reportInitialized(null);
    }

    public static void reportInitialized(Object eventResult) {
        // Both reports carry eventValue6 of -1 and the same eventResult, which the no-argument
        // overload passes as null; only the QOSLogin report sets a field check policy, and each is
        // cached under its own TLogType.
        TLogReport.newBuilder("QOSLogin")
                .setFieldCheckPolicy(TLogReport.CheckPolicy.NORMAL)
                .setParameter("eventValue6", -1)
                .setParameter("eventResult", eventResult)
                .cache(true).setCacheType(TLogType.QosLogin).create().reportTLog();

        // Uses the same event name that SdkRouterEvent passes to its super constructor.
        TLogReport.newBuilder("SDKRouterEvent")
                .setParameter("eventValue6", -1)
                .setParameter("eventResult", eventResult)
                .cache(true).setCacheType(TLogType.SdkRouterEvent).create().reportTLog();
    }

    public static void sendLog(final String url, final String params) {
        if (disableSendTlog()) {
            PCSDK.getInstance().sendCB2Unity(url, Results.defaultError("disable send tlog"));
            return;
        }
        post(new Runnable() {
            @Override
            public void run() {
                // The "parameters" value is sent as given, read as a string, without going through
                // TLogReport.Builder. Any error is sent back on the caller's route.
                try {
                    JSONObject paramJsonObject = (JSONObject) JSON.parse(params);
                    // If parameters holds an object rather than a string, fastjson's getString
                    // returns its JSON text.
                    String tlog = paramJsonObject.getString(KEY_PARAMETERS);
                    postDirect(tlog, url);
                } catch (Throwable e) {
                    PCSDK.getInstance().sendCB2Unity(url, Results.defaultError(e));
                }
            }
        });
    }

    private static class RunnableHandler implements InvocationHandler {

        private final Runnable r;

        public RunnableHandler(Runnable r) {
            this.r = r;
        }

        @Override
        public Object invoke(Object proxy, Method method, Object[] args) {
            try {
                // Errors thrown inside run() arrive wrapped in InvocationTargetException, which is
                // why the cause chain is walked below. Example: a ClassCastException from
                // joinLog's cast arrives as the cause; the loop stops there when it has no further
                // cause, and its message goes to the join route.
                return method.invoke(r, args);
            } catch (Throwable e) {
                e.printStackTrace();
                // Walk the cause chain up to the first IException, keeping the last non-null cause
                Throwable t = e;
                while (!(t instanceof IException) && t.getCause() != null) {
                    t = t.getCause();
                }
                // Only SdkException is rethrown. Any other error is reported on the join route (the
                // sendLog and deviceLog tasks answer their own routes first), and null is returned,
                // which suits the void run().
                if (t instanceof SdkException) {
                    // Propagates out of the proxy's run(), ending the thread with an uncaught
                    // exception.
                    throw (SdkException) t;
                } else {
                    PCSDK.getInstance().sendCB2Unity("papersdk://api/tlog/join", BaseResult.error(t.getMessage()).toJson());
                }
                return null;
            }
        }

        public static Runnable proxy(Runnable r) {
            return (Runnable) Proxy.newProxyInstance(Thread.class.getClassLoader(), new Class<?>[]{Runnable.class}, new RunnableHandler(r));
        }
    }

}
