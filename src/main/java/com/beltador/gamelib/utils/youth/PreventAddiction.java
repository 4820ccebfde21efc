/*
 * Holds login answers back for an anti-addiction check before they reach the game. A worker
 * calling checkLogin(router) blocks in waitAuth until authIntercepted or intercepted signals it;
 * authIntercepted catches login answers on the mapped routes and hands the parsed answer over
 * through sAuth. The woken worker then runs antiAddictionLogin, which asks the server about the
 * account, may enter anti-addiction mode and sends the combined answer to the router. The lock,
 * condition, sAuth, the interception flag and the one-shot configuration flag are static and
 * shared by all callers. A waiter must be blocked, with the flag set, before the login answer
 * arrives, or the answer is not caught.
 */
package com.beltador.gamelib.utils.youth;

import android.support.annotation.NonNull;
import android.support.annotation.WorkerThread;
import android.util.Log;

import com.alibaba.fastjson.JSON;
import com.beltador.eki_library.log.PGLog;
import com.beltador.eki_library.model.networkTool.RetrofitClient;
import com.beltador.gamelib.PCSDK;
import com.beltador.gamelib.Plugin.PCUser;
import com.beltador.gamelib.constant.GameDataType;
import com.beltador.gamelib.model.api.YouthApi;
import com.beltador.gamelib.model.bean.AuthLoginResult;
import com.beltador.gamelib.model.bean.ServerConfig;
import com.beltador.gamelib.model.bean.result.AntiAddictionResult;
import com.beltador.gamelib.model.bean.result.YouthResult;
import com.beltador.gamelib.utils.DeviceInfoUtils;
import com.beltador.gamelib.utils.GameUtil;
import com.beltador.gamelib.utils.Results;

import java.util.HashMap;
import java.util.Iterator;
import java.util.Map;
import java.util.concurrent.ConcurrentLinkedQueue;
import java.util.concurrent.locks.Condition;
import java.util.concurrent.locks.ReentrantLock;

public class PreventAddiction {
    private static final String TAG = "PreventAddiction";
    /**
     * Guards the hand-off: needInterceptRouter is set and cleared, and sAuth read, while this lock
     * is held; AUTH_COND is signalled when an answer or a bare notification arrives.
     */
    private static final ReentrantLock LOCK = new ReentrantLock();
    private static final Condition AUTH_COND = LOCK.newCondition();
    /**
     * Parsed login answer passed from authIntercepted to waitAuth; the first reader clears it so a
     * stale answer is never reused.
     */
    private static volatile AuthLoginResult sAuth;
    /**
     * True while some thread waits in waitAuth; authIntercepted and intercepted act only while it
     * is set, unless the configuration flag is off.
     */
    private static volatile boolean needInterceptRouter = false;
    /**
     * Keys are the login routes whose answers can be intercepted, values the youth routes they are
     * redirected to; filled once in the static block and only read afterwards.
     */
    private static final Map<String, String> URL_MAP = new HashMap<>();
    private static volatile boolean enableReportOnlineMonitor;
    private static final ConcurrentLinkedQueue<Thread> authThreads = new ConcurrentLinkedQueue<>();
    /**
     * One-shot switch: when false, the next mapped answer or antiAddictionLogin call passes
     * through unchecked and sets it back to true.
     */
    private static volatile boolean configRequireAntiAddiction = true;
    public final String router;

    static {
        URL_MAP.put("papersdk://api/account/passwordlogin", "papersdk://api/account/youth/passwordlogin");
        URL_MAP.put("papersdk://api/account/login", "papersdk://api/account/youth/login");
        URL_MAP.put("papersdk://api/account/regloginphone", "papersdk://api/account/youth/regloginphone");
        URL_MAP.put("papersdk://api/account/verifytoken", "papersdk://api/account/youth/verifytoken");
        URL_MAP.put("papersdk://api/account/refreshtoken", "papersdk://api/account/youth/refreshtoken");
        URL_MAP.put("papersdk://api/account/youth/phone/automatic/login", "papersdk://api/account/youth/phone/automatic/login");
    }

    public PreventAddiction(String router) {
        this.router = router;
    }

    public static boolean authIntercepted(String url, String authJsonResult) {
        if (!configRequireAntiAddiction || needInterceptRouter) {
            String newApi = URL_MAP.get(url);
            if (newApi == null) {
                return false;
            }
            if (configRequireAntiAddiction) {
                try {
                    // A parse failure leaves sAuth as it was, so the woken waiter may fall back to
                    // the auth PCUser already holds.
                    sAuth = JSON.parseObject(authJsonResult, AuthLoginResult.class);
                } catch (Exception e) {
                    e.printStackTrace();
                }
                notifyAuth();
                trace("intercepted " + url + " to " + newApi);
            } else {
                configRequireAntiAddiction = true;
                PCSDK.getInstance().sendCB2Unity(newApi, authJsonResult);
            }
            return true;
        }
        return false;
    }

    /**
     * Wakes a waiting thread without supplying an answer; waitAuth then returns sAuth if set,
     * otherwise PCUser's stored auth.
     */
    public static boolean intercepted() {
        if (!needInterceptRouter) {
            return false;
        }
        notifyAuth();
        trace("intercepted");
        return true;
    }

    private static void notifyAuth() {
        try {
            LOCK.lock();
            // Cleared before signalling, so once a waiter is released, later answers go through
            // unintercepted until another wait sets the flag again.
            needInterceptRouter = false;
            AUTH_COND.signalAll();
        } finally {
            LOCK.unlock();
        }
    }

    @Deprecated
    public static void startMonitor() {
    }

    @Deprecated
    public static void setSubmitType(@GameDataType int submitType) {
    }

    @Deprecated
    public static void stopMonitor() {
    }

    /**
     * When server configuration closes anti-addiction, the result is sent as JSON without any
     * server check.
     */
    public static void autoCheckLogin(String router, AuthLoginResult result) {
        if (ServerConfig.isAntiAddictionClosed()) {
            PCSDK.getInstance().sendCB2Unity(router, Results.toJson(result));
        } else {
            checkLogin(router, result);
        }
    }

    public static void checkLogin(String router, AuthLoginResult result) {
        new PreventAddiction(router).antiAddictionLogin(result);
    }

    /**
     * Only the newest caller waits. Earlier waiters are interrupted, and this thread is registered
     * while it waits so a later call can interrupt it in turn.
     */
    public static void checkLogin(String router) {
        interruptWaitingAuthThreads();
        trace("wait for auth");
        try {
            // Only a normal return removes this entry; after an interrupt, the interrupting call
            // has already removed it.
            authThreads.add(Thread.currentThread());
            final AuthLoginResult result = waitAuth();
            authThreads.remove(Thread.currentThread());
            trace("check login");
            checkLogin(router, result);
        } catch (InterruptedException e) {
            // waitAuth restores the interrupt status before throwing, so this thread is still
            // marked interrupted after returning.
            trace("interrupt " + router);
        }
    }

    /**
     * Removes every queued thread except the current one, interrupting each that is not yet
     * interrupted; the queue's iterator tolerates removal during iteration.
     */
    private static void interruptWaitingAuthThreads() {
        long cid = Thread.currentThread().getId();
        Iterator<Thread> it = authThreads.iterator();
        while (it.hasNext()) {
            Thread thread = it.next();
            if (thread == null || thread.getId() != cid) {
                if (!(thread == null || thread.getId() == cid)) {
                    if (!thread.isInterrupted()) {
                        thread.interrupt();
                    }
                }
                it.remove();
            }
        }
    }

    /**
     * Read by the online timing code as one of its conditions for reporting online time.
     */
    public static boolean isReportOnlineEnabled() {
        return enableReportOnlineMonitor;
    }

    public static void enterAntiAddictionMode() {
        enableReportOnlineMonitor = true;
    }

    public static void exitAntiAddictionMode() {
        stopMonitor();
        // Leaving the mode also cancels any thread still waiting for auth, and with it the
        // interception of the next login answer, which would otherwise be swallowed.
        interruptWaitingAuthThreads();
        needInterceptRouter = false;
        enableReportOnlineMonitor = false;
    }

    /**
     * Turns off the check for one login answer only, as the flag is reset when that answer passes.
     */
    public static void clientConfigDisableAntiAddiction() {
        configRequireAntiAddiction = false;
    }

    static void trace(String message) {
        PGLog.d(message);
        Log.d(TAG, message);
    }

    @WorkerThread
    private static AuthLoginResult waitAuth() throws InterruptedException {
        AuthLoginResult result;
        try {
            LOCK.lock();
            needInterceptRouter = true;
            try {
                AUTH_COND.await();
            } catch (InterruptedException e) {
                // Condition.await clears the interrupt status when it throws, so the status is set
                // again before rethrowing. The flag stays set only for a newer waiter.
                needInterceptRouter = LOCK.hasWaiters(AUTH_COND);
                if (!Thread.currentThread().isInterrupted()) {
                    Thread.currentThread().interrupt();
                }
                throw e;
            }
            // signalAll wakes every waiter; the first to retake the lock takes sAuth and clears
            // it, and any others get PCUser's stored auth.
            result = sAuth;
            if (result != null) {
                sAuth = null;
            } else {
                result = PCUser.getInstance().getAuth();
            }
        } finally {
            LOCK.unlock();
        }
        return result;
    }

    @WorkerThread
    public final void antiAddictionLogin() {
        antiAddictionLogin(getAuth());
    }

    protected AuthLoginResult getAuth() {
        return null;
    }

    @WorkerThread
    public final void antiAddictionLogin(AuthLoginResult authLoginResult) {
        exitAntiAddictionMode();
        try {
            if (!configRequireAntiAddiction) {
                configRequireAntiAddiction = true;
                if (Results.isSuccess(authLoginResult)) {
                    PCUser.getInstance().setAuthLoginData(authLoginResult);
                }
                PCSDK.getInstance().sendCB2Unity(this.router, Results.toJson(authLoginResult));
            } else if (Results.isError(authLoginResult)) {
                onError(Results.getRet(authLoginResult), Results.getMsg(authLoginResult));
            } else {
                YouthResult checkPhone = null;
                try {
                    checkPhone = checkLogin(authLoginResult);
                } catch (Exception e) {
                    // A failed network call becomes an error YouthResult, so the login answer is
                    // still sent along with the error details.
                    checkPhone = Results.error(new YouthResult(), e);
                }
                // Error results other than code -1 get a fixed message in place of their own; code
                // -1 keeps its message.
                if (Results.isError(checkPhone) && !Results.hasSameCode(checkPhone, -1)) {
                    checkPhone.setMsg("防沉迷信息拉取错误");
                }
                // Serializing and parsing again copies the login answer's fields into an
                // AntiAddictionResult, which can carry the extra youth fields.
                AntiAddictionResult authResult = JSON.parseObject(JSON.toJSONString(authLoginResult), AntiAddictionResult.class);
                authResult.setIsguest(checkPhone.getIsGuest());
                authResult.setYouthMsg(checkPhone.export());
                // Adult accounts skip anti-addiction mode, so online-time reporting stays disabled
                // for them.
                if (checkPhone.isAdult()) {
                    onSuccess(JSON.toJSONString(authResult));
                } else {
                    // Other accounts have the enriched answer stored and enter anti-addiction
                    // mode, which enables online reporting, before the answer is sent.
                    PCUser.getInstance().setAuthLoginData(authResult);
                    enterAntiAddictionMode();
                    GameUtil.setOnThePointOfLogout(false);
                    onSuccess(JSON.toJSONString(authResult));
                }
            }
        } catch (Exception e) {
            e.printStackTrace();
            onError(-1, "登录失败: " + e.getMessage());
        }
    }

    /**
     * Both error forms and onSuccess deliver to this instance's router; subclasses can override
     * them to send elsewhere.
     */
    protected void onError(int ret, String msg) {
        onError(Results.toJson(ret, msg));
    }

    protected void onError(String errorJson) {
        PCSDK.getInstance().sendCB2Unity(this.router, errorJson);
    }

    protected void onSuccess(String successJson) {
        PCSDK.getInstance().sendCB2Unity(this.router, successJson);
    }

    @WorkerThread
    protected YouthResult checkLogin(@NonNull AuthLoginResult authLoginResult) {
        return RetrofitClient.create(YouthApi.class).checkLogin(authLoginResult.getNid(), authLoginResult.getToken(), PCSDK.getInstance().getChannel(), DeviceInfoUtils.getAndroidId(PCSDK.getInstance().getApplication())).blockingFirst();
    }
}
