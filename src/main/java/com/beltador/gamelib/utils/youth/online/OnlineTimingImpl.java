/*
 * Drives periodic online-time reports for anti-addiction mode. instance() creates the singleton
 * lazily, wraps it in a logging proxy in debug mode, and registers foreground and background
 * callbacks. Game, login, timing and foreground events either start a fixed-rate report timer,
 * when canReport allows it, or queue a final stop report and shut the timers down. Timer ticks
 * only post Reportable tasks to a one-worker executor, so reports and stop reports run one at a
 * time in the order posted. Each report's server answer is sent to the antiaddiction route through
 * sendCB2Unity.
 */
package com.beltador.gamelib.utils.youth.online;

import com.alibaba.fastjson.JSON;
import com.beltador.eki_library.log.PGLog;
import com.beltador.gamelib.PCSDK;
import com.beltador.gamelib.Plugin.PCUser;
import com.beltador.gamelib.exception.SdkException;
import com.beltador.gamelib.model.bean.ServerConfig;
import com.beltador.gamelib.model.bean.result.YouthResult;
import com.beltador.gamelib.utils.PcActivityManager;
import com.beltador.gamelib.utils.Results;
import com.beltador.gamelib.utils.ThreadPoolUtil;
import com.beltador.gamelib.utils.youth.PreventAddiction;

import io.reactivex.Flowable;

import java.lang.reflect.InvocationHandler;
import java.lang.reflect.Method;
import java.lang.reflect.Proxy;
import java.util.ArrayList;
import java.util.Collections;
import java.util.List;
import java.util.Locale;
import java.util.concurrent.Callable;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Future;
import java.util.concurrent.LinkedBlockingQueue;
import java.util.concurrent.ScheduledExecutorService;
import java.util.concurrent.ScheduledThreadPoolExecutor;
import java.util.concurrent.ThreadPoolExecutor;
import java.util.concurrent.TimeUnit;

import org.jetbrains.annotations.NotNull;

public class OnlineTimingImpl implements IOnlineTiming {
    public static final long DEFAULT_LIMITED_REPORT_PERIOD = TimeUnit.SECONDS.toMillis(60);
    public static final long DEFAULT_REPORT_PERIOD = TimeUnit.SECONDS.toMillis(300);
    public static final long DEFAULT_WILL_LIMITED_DELAY = TimeUnit.SECONDS.toMillis(1);
    private static IOnlineTiming instance = null;
    /**
     * In milliseconds; it is read only when a report timer is created, so a change affects timers
     * started later.
     */
    private static volatile long reportPeriod = DEFAULT_REPORT_PERIOD;
    /**
     * Always the real object, even when instance holds the debug proxy; the proxy and RetryTask
     * reach the state through it.
     */
    private static OnlineTimingImpl thiz;
    /**
     * A single worker with core size 0 ends after 10 idle minutes. The queue is unbounded, so stop
     * reports and the report timer's runs go one at a time in order.
     */
    private final ExecutorService executor = new ThreadPoolExecutor(0, 1, 10, TimeUnit.MINUTES, new LinkedBlockingQueue<>());
    private volatile boolean isEnterGame;
    private volatile boolean isStartTiming;
    private ScheduledExecutorService limitedTimer;
    private ScheduledExecutorService reportTimer;
    /**
     * Synchronized list; cleared on entering a game, and a RetryTask removes itself from it after
     * a successful report.
     */
    private final List<RetryTask> tasks = Collections.synchronizedList(new ArrayList<>());

    class Reportable extends OnlineReportTask {
        public Reportable(boolean stopTiming) {
            super(stopTiming);
        }

        @Override
        protected boolean onReportSuccess(long seconds) {
            YouthResult result = call(seconds);
            checkLimitedOrWill(result);
            PCSDK.getInstance().sendCB2Unity("papersdk://api/account/antiaddiction", JSON.toJSONString(result));
            return Results.isSuccess(result);
        }

        @Override
        protected void log(String format, Object... args) {
            OnlineTimingImpl.log(format, args);
        }

        protected void checkLimitedOrWill(YouthResult result) {
            // When reporting is no longer allowed, any limited timer is shut down.
            if (!OnlineTimingImpl.this.canReport()) {
                OnlineTimingImpl.this.stopLimitedTimer();
            } else if (Results.isError(result)) {
            }
        }
    }

    /**
     * Reuses one Flowable built at construction for every attempt. After submitToRetry, each
     * failure increments retry and resubmits while retry stays below 3, for at most three calls in
     * total. Without submitToRetry a failure is not resubmitted.
     */
    private static class RetryTask implements Callable<YouthResult> {
        public int retry;
        public final int RETRY_MAX = 3;
        public final long online;
        private final Flowable<YouthResult> flowable;
        private volatile ExecutorService retryExecutor;

        public RetryTask(long seconds) {
            this.online = seconds;
            this.flowable = PCUser.getInstance().createDurationReport(seconds);
        }

        public Future<YouthResult> submitToRetry(@NotNull ExecutorService service) {
            this.retryExecutor = service;
            return service.submit(this);
        }

        @Override
        @NotNull
        public String toString() {
            return String.format(Locale.getDefault(), "online=%d, retry=%d", this.online, this.retry);
        }

        @Override
        public YouthResult call() {
            OnlineTimingImpl.log(String.format("submit task: online=%d, retry=%d", this.online, this.retry));
            YouthResult result = OnlineTimingImpl.call(this.flowable);
            if (Results.isSuccess(result)) {
                OnlineTimingImpl.thiz.tasks.remove(this);
            } else if (this.retryExecutor != null) {
                this.retry++;
                if (this.retry < RETRY_MAX) {
                    this.retryExecutor.submit(this);
                }
            }
            return result;
        }
    }

    class WillLimitedReportable extends Reportable {
        public WillLimitedReportable(boolean stopTiming) {
            super(stopTiming);
        }

        @Override
        protected boolean onReportSuccess(long seconds) {
            YouthResult result = call(seconds);
            // Marks code -13 answers with loginban 1 before the shared check and send.
            if (Results.hasSameCode(result, -13)) {
                result.setLoginban(1);
            }
            checkLimitedOrWill(result);
            PCSDK.getInstance().sendCB2Unity("papersdk://api/account/antiaddiction", JSON.toJSONString(result));
            return Results.isSuccess(result);
        }
    }

    private OnlineTimingImpl() {
    }

    /**
     * Any throwable, including an error the Flowable emits, becomes an error YouthResult, so
     * callers never see an exception.
     */
    private static YouthResult call(Flowable<? extends YouthResult> flowable) {
        try {
            return flowable.blockingFirst();
        } catch (Throwable e) {
            return Results.error(new YouthResult(), e);
        }
    }

    private static YouthResult call(long seconds) {
        return call(PCUser.getInstance().createDurationReport(seconds));
    }

    /**
     * Every condition must hold: anti-addiction not closed by server configuration, reporting
     * enabled by PreventAddiction's mode, app in foreground, an auth present, game entered, and
     * timing started. Each failed check is logged.
     */
    private boolean canReport() {
        boolean foreground = false;
        if (ServerConfig.isAntiAddictionClosed()) {
            log("ServerConfig.ps_anti_addiction_open != 1");
            return false;
        } else if (!PreventAddiction.isReportOnlineEnabled()) {
            log("disable report online timing");
            return false;
        } else {
            boolean hasAuth = PCUser.getInstance().getAuth() != null;
            if (PcActivityManager.isInForeground()) {
                foreground = true;
            }
            if (foreground && hasAuth) {
                if (!this.isEnterGame) {
                    log("isEnterGame=false");
                    return false;
                } else if (!this.isStartTiming) {
                    log("isStartTiming=false");
                    return false;
                } else {
                    return true;
                }
            }
            log("foreground:%s, login:%s", foreground, hasAuth);
            return false;
        }
    }

    /**
     * Stops both timers before creating a new single-thread limited timer, so at most one timer
     * runs.
     */
    private synchronized ScheduledExecutorService getLimitedTimer() {
        stopReportTimer();
        stopLimitedTimer();
        this.limitedTimer = new ScheduledThreadPoolExecutor(1, new ThreadPoolUtil.SimpleThreadFactory("limited"));
        return this.limitedTimer;
    }

    /**
     * Runs under the class lock from instance(). The server period is in seconds, so 120 becomes
     * 120000 ms; negative values clamp to 0, and 0 or missing configuration keeps the current
     * period, by default 300000 ms.
     */
    private static void init() {
        instance = new OnlineTimingImpl();
        thiz = (OnlineTimingImpl) instance;
        if (PCSDK.getInstance().isDebugMode()) {
            instance = (IOnlineTiming) Proxy.newProxyInstance(IOnlineTiming.class.getClassLoader(), new Class[]{IOnlineTiming.class}, new InvocationHandler() {
                @Override
                public Object invoke(Object o, Method method, Object[] args) throws Throwable {
                    OnlineTimingImpl.log(method.getName());
                    // Every interface call is logged by method name and then invoked on the real
                    // object.
                    return method.invoke(OnlineTimingImpl.thiz, args);
                }
            });
        }
        // Callbacks go through instance, so in debug mode they pass through the logging proxy too.
        PcActivityManager.register(inBackground -> {
            if (inBackground) {
                OnlineTimingImpl.instance.onBackground();
            } else {
                OnlineTimingImpl.instance.onForeground();
            }
        });
        ServerConfig serverConfig = PCSDK.getInstance().getServerConfig();
        long period = 0;
        if (serverConfig != null) {
            period = Math.max(0, serverConfig.getAntiAddictionReportPeriod());
            period = TimeUnit.SECONDS.toMillis(period);
        }
        if (period <= 0) {
            period = reportPeriod;
        }
        setReportPeriod(period);
    }

    /**
     * init runs only while instance is null, under the class monitor, so only one object is
     * created.
     */
    public static synchronized IOnlineTiming instance() {
        IOnlineTiming iOnlineTiming;
        synchronized (OnlineTimingImpl.class) {
            if (instance == null) {
                init();
            }
            iOnlineTiming = instance;
        }
        return iOnlineTiming;
    }

    private static void log(String format, Object... objects) {
        PGLog.d(".........." + String.format(format, objects) + "\t\t(" + Thread.currentThread() + ")");
    }

    /**
     * Zero or negative periods throw SdkException and leave the current value unchanged.
     */
    public static void setReportPeriod(long milliseconds) {
        if (milliseconds <= 0) {
            throw new SdkException("在线时长上报周期 %d <= 0:", milliseconds);
        }
        reportPeriod = milliseconds;
    }

    /**
     * Only creates a timer when none is running, so repeated start calls keep the existing
     * schedule and the open session.
     */
    private synchronized void startReportTimer(Runnable command) {
        stopLimitedTimer();
        if (this.reportTimer == null || this.reportTimer.isShutdown()) {
            this.reportTimer = new ScheduledThreadPoolExecutor(1, new ThreadPoolUtil.SimpleThreadFactory("normal"));
            // With no delay, the first run goes after any queued stop report, finds no session,
            // starts one and calls doFetch.
            this.reportTimer.scheduleAtFixedRate(() -> this.executor.execute(command), 0, reportPeriod, TimeUnit.MILLISECONDS);
            log("report period: %ds", TimeUnit.MILLISECONDS.toSeconds(reportPeriod));
        }
    }

    private synchronized void stopLimitedTimer() {
        if (this.limitedTimer != null && !this.limitedTimer.isShutdown()) {
            this.limitedTimer.shutdown();
        }
        this.limitedTimer = null;
    }

    /**
     * Shutting down a ScheduledThreadPoolExecutor cancels its periodic task by default, but ticks
     * already posted to the executor still run.
     */
    private synchronized void stopReportTimer() {
        if (this.reportTimer != null && !this.reportTimer.isShutdown()) {
            this.reportTimer.shutdown();
            this.reportTimer = null;
        }
    }

    @Override
    public void onBackground() {
        onStopReportDuration();
    }

    @Override
    public void onEnterGame() {
        // Both flags are set before starting, so canReport passes its game and timing checks;
        // pending retry tasks are dropped.
        this.isEnterGame = true;
        this.isStartTiming = true;
        this.tasks.clear();
        onStartReportDuration();
    }

    @Override
    public void onExitGame() {
        // The stop report is queued while the flags are still set, and cleared only afterwards.
        onStopReportDuration();
        this.isEnterGame = false;
        this.isStartTiming = false;
    }

    @Override
    public void onForeground() {
        onStartReportDuration();
    }

    @Override
    public void onLogin() {
        onStartReportDuration();
    }

    @Override
    public void onLogout() {
        onStopReportDuration();
    }

    public void onStartReportDuration() {
        if (canReport()) {
            startReportTimer(new Reportable(false) {
                @Override
                protected void doFetch() {
                    // The first tick opens a session and calls doReport(0), which sends a
                    // zero-second report at once, plus any whole seconds in the carry.
                    doReport(0);
                }
            });
        }
    }

    @Override
    public void onStartTiming() {
        this.isStartTiming = true;
        onStartReportDuration();
    }

    public void onStopReportDuration() {
        // Queued before the timers stop, so it runs after any tick already posted and closes the
        // session with the time since the last tick.
        this.executor.execute(new Reportable(true));
        stopReportTimer();
        stopLimitedTimer();
    }

    @Override
    public void onStopTiming() {
        // Stops reporting before clearing the flag that canReport checks.
        onStopReportDuration();
        this.isStartTiming = false;
    }
}
