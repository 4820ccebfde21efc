/*
 * Fetches the server config with retries through a state machine driven by recursive calls to
 * start(Status, Object). FETCH issues the Retrofit request, and its callbacks re-enter with
 * SUCCESS or CD; CD reports the failure and either refetches or moves to FAILED; SUCCESS and
 * FAILED notify PCSDK and then move to FINISH. startInternal disposes any pending request, then
 * resets eventId, status and the retry counter on a new thread before fetching. cleanCd wakes any
 * cooldown wait early.
 */
package com.beltador.gamelib.utils;

import com.beltador.eki_library.log.PGLog;
import com.beltador.eki_library.model.networkTool.RetrofitClient;
import com.beltador.gamelib.PCSDK;
import com.beltador.gamelib.model.api.ServerConfigApi;
import com.beltador.gamelib.model.bean.ConfigResult;
import com.beltador.gamelib.utils.tlog.TLogReport;
import com.beltador.gamelib.utils.tlog.cache.TLogType;

import io.reactivex.disposables.Disposable;

import java.util.Formatter;
import java.util.Random;
import java.util.concurrent.ConcurrentHashMap;
import java.util.concurrent.TimeUnit;
import java.util.concurrent.atomic.AtomicInteger;
import java.util.concurrent.locks.Condition;
import java.util.concurrent.locks.ReentrantLock;

public class FetchSdkConfig {

  private static final String INIT = "init", SUCCESS = "success", FAIL = "fail", RETRY = "reloadClientCfg";
  private static final int COOL_DOWN = 20;
  private static final int MAX_RETRY_COUNT = 1 + 9;

  private static void log(final String format, final Object... objects) {
    PGLog.d("FetchSdkConfig " + new Formatter().format(format, objects).toString());
  }

  /**
   * Reports only failures: a ConfigResult that Results does not count as successful, or a
   * Throwable's message.
   */
  private void reportLog(final Object object) {
    if (object instanceof ConfigResult) {
      ConfigResult result = (ConfigResult)object;
      if (!Results.isSuccess(result))
        tlog(RETRY, FAIL, Results.basicJson(result));
    } else if (object instanceof Throwable) {
      tlog(RETRY, FAIL, ((Throwable) object).getMessage());
    }
  }

  /* Step 1: 发起请求 */
  /* Step 2: 不成功进入CD: 首次立即重试, 之后等待 COOL_DOWN 秒 */
  /* Step 3: 回到Step 1, 直到重试次数达到 MAX_RETRY_COUNT */

  enum Status {
    FETCH,
    CD(ConfigResult.class, Throwable.class),
    SUCCESS(ConfigResult.class),
    FAILED(Throwable.class),
    FINISH(ConfigResult.class, Throwable.class);

    public final Class<?>[] types;

    Status(Class<?>... types) { this.types = types; }

    /**
     * Returns the object cast to the caller's type when it is an instance of one of this status's
     * types, else null; FETCH has an empty type list, so it never matches.
     */
    public <T> T match(final Object object) {
      if (types == null) return null;
      if (object == null) return null;
      for (Class<?> type : types) if (type.isInstance(object)) return (T)object;
      return null;
    }
  }

  /**
   * Number of retries made in the current run; also sent as seqId in each report.
   */
  private final AtomicInteger retry = new AtomicInteger();
  private final Object FLOW_LOCK = new Object();
  private volatile long eventId;
  private volatile Status status;
  private volatile Disposable disposable;
  private final ReentrantLock LOCK = new ReentrantLock();
  private final Condition CONDITION = LOCK.newCondition();
  private volatile Thread runningThread;
  /**
   * INT_THREAD marks a thread that startInternal replaced and interrupted; INT_CD marks a starter
   * thread.
   */
  private final ConcurrentHashMap<Thread, Integer> threadRoles = new ConcurrentHashMap<>();
  private static final int INT_CD = 0, INT_THREAD = 1;
  /* null(初始化) -> FETCH(请求中) -> CD(冷却中) -> FETCH(请求中) -> SUCCESS(建联成功) -> FINISH(逻辑结束) */
  /* null(初始化) -> FETCH(请求中) -> CD(冷却中) -> FETCH(请求中) -> CD(冷却中) -> FAILED(建联失败) -> FINISH(逻辑结束) */

  public static FetchSdkConfig getInstance() { return CONFIG; }
  private static final FetchSdkConfig CONFIG = new FetchSdkConfig();
  private FetchSdkConfig() {
  }

  public static void start() {
    getInstance().startInternal();
  }

  private void start(Status status, Object object) {
    // Once FINISH is reached, further calls are ignored until startInternal resets status.
    if (isFinished()) return;
    if (object instanceof Throwable) ((Throwable) object).printStackTrace();
    int retries = retry.get();
    log("%s, retry=%d", status, retries);
    this.status = status;

    switch (status) {
      case FETCH: {
        disposable = RetrofitClient.create(ServerConfigApi.class)
            .getConfig()
            .subscribe(
                result -> {
                  if (Results.isSuccess(result))
                    start(Status.SUCCESS, result);
                  else
                    start(Status.CD, result);
                },
                e -> start(Status.CD, e)
            );
        break;
      } case CD: {
        reportLog(object);

        // Trace: the first failure (retries 0) refetches at once; failures at retries 1 to 9 first
        // wait up to COOL_DOWN seconds; a failure at retries 10 goes to FAILED. That gives at most
        // 11 requests and 9 waits.
        if (retries < 1) {
          retry.incrementAndGet();
          log("retry=%s", retry);
          start(Status.FETCH, null);
        } else if (retries < MAX_RETRY_COUNT) {
          LOCK.lock();
          try {
            log("CD waiting, retry=%s", retry);
            // The wait ends after 20 seconds or earlier when cleanCd signals the condition.
            CONDITION.await(COOL_DOWN, TimeUnit.SECONDS);
          } catch (final InterruptedException e) {
            final Thread thread = Thread.currentThread();
            final Integer role = threadRoles.get(thread);
            // only a thread replaced by startInternal stops here; others go on retrying
            if (role != null && role.equals(INT_THREAD)) {
              thread.interrupt();
              threadRoles.remove(thread);
              return;
            }
          } finally {
            LOCK.unlock();
          }
          retry.incrementAndGet();
          log("CD finish, retry=%s", retry);
          start(Status.FETCH, null);
        } else start(Status.FAILED, Status.FAILED.match(object));
        break;
      } case SUCCESS: {
        reportLog(object);
        // Only the FETCH callback enters SUCCESS, and it passes the successful ConfigResult.
        PCSDK.getInstance().onFetchServerConfigSuccess((ConfigResult) object);
        start(Status.FINISH, null);
        break;
      } case FAILED: {
        // object is the Throwable from the last fetch, or null when that fetch returned an
        // unsuccessful ConfigResult, since FAILED.match keeps only Throwables.
        PCSDK.getInstance().onFetchServerConfigFailure((Throwable) object);
        start(Status.FINISH, null);
        break;
      } case FINISH: {
        break;
      }
    }
  }

  private void startInternal() {
    // Disposing first stops the previous run's request from delivering callbacks into the new
    // flow.
    if (disposable != null) disposable.dispose();
    Thread thread = runningThread;

    if (thread != null) {
      // A still-live previous thread is marked INT_THREAD before the interrupt so that its
      // cooldown returns instead of retrying; a dead one is only forgotten.
      if (thread.isAlive()) {
        threadRoles.put(thread, INT_THREAD);
        thread.interrupt();
      } else threadRoles.remove(thread);
    }

    thread = new Thread(() -> {
      threadRoles.put(Thread.currentThread(), INT_CD);
      // FLOW_LOCK keeps two starter threads from resetting and starting the flow at the same time.
      synchronized (FLOW_LOCK) {
        // A new random eventId groups the reports of this run.
        eventId = new Random().nextLong();
        status = null;
        retry.set(0);
        start(Status.FETCH, null);
      }
    });
    thread.start();
    runningThread = thread;
  }

  private void tlog(final String routerName, final String eventResult,
                    final String extra) {
    new TLogReport.Builder("SDKRouterEvent")
        .setParameter("eventId", eventId)
        .setParameter("seqId", retry.get())
        .setParameter("routerName", routerName)
        .setParameter("eventResult", eventResult)
        .setParameter("extra", extra)
        .cache(true)
        .setCacheType(TLogType.SdkRouterEvent)
        .create()
        .reportTLog();
  }

  public void cleanCd() {
    LOCK.lock();
    try {
      CONDITION.signalAll();
    } finally {
      LOCK.unlock();
    }
  }

  public boolean isFinished() { return status == Status.FINISH; }
}
