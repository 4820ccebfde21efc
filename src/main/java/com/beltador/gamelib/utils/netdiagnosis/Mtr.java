/*
 * Runs an mtr-style diagnosis: sendLog starts a traceroute to the host, and MtrTraceCallback
 * builds one Mtr record per hop in hopList. onFinished trims that list and hands it to a
 * BackgroundPing thread, which pings each hop and posts one report line per hop. sendLog blocks on
 * a lock and condition until BackgroundPing sets finished, so the caller's thread is held for the
 * whole trace and ping run. Each hop is itself an Mtr whose @FieldOrder fields become report
 * columns, while the transient fields carry per-run state and stay out of the report.
 */
package com.beltador.gamelib.utils.netdiagnosis;

import com.beltador.gamelib.PCSDK;
import com.beltador.gamelib.utils.tlog.FieldOrder;
import com.beltador.gamelib.utils.tlog.TLogUtil;
import com.beltador.trace.PingResult;
import com.beltador.trace.Trace;
import com.beltador.trace.TraceRoute;
import com.beltador.trace.TraceRouteCallback;

import java.util.ArrayList;
import java.util.Collections;
import java.util.Iterator;
import java.util.List;
import java.util.concurrent.locks.Condition;
import java.util.concurrent.locks.ReentrantLock;

import org.jetbrains.annotations.NotNull;

/** mtr network diagnosis:
 * runs a traceroute to the host, then pings every traced hop and reports each one.
 */
public class Mtr extends Diagnosis {

    @FieldOrder(0)
    String table;
    @FieldOrder(1)
    long eventId;
    @FieldOrder(2)
    String eventTime;
    @FieldOrder(3)
    int appId;
    @FieldOrder(4)
    int platId;
    @FieldOrder(5)
    int subPlatId;
    @FieldOrder(6)
    String deviceId;
    @FieldOrder(7)
    String os;
    @FieldOrder(8)
    String osVersion;
    @FieldOrder(9)
    String networkType;
    @FieldOrder(10)
    String simOperator;
    @FieldOrder(11)
    int monitor;
    @FieldOrder(12)
    String host;
    @FieldOrder(13)
    String hostIp;
    /**
     * Numeric measurements start at ERROR, so a hop that is never pinged reports -1 rather than 0
     * in these columns; with FMT the double and float columns print as -1.000.
     */
    @FieldOrder(14)
    int send = ERROR;
    @FieldOrder(15)
    int loss = ERROR;
    @FieldOrder(value = 16, format = FMT)
    double avg = ERROR;
    @FieldOrder(value = 17, format = FMT)
    double max = ERROR;
    @FieldOrder(value = 18, format = FMT)
    double min = ERROR;
    @FieldOrder(19)
    int totalHops = ERROR;
    @FieldOrder(20)
    int currentHop = ERROR;
    @FieldOrder(21)
    int isEnd = ERROR;
    @FieldOrder(22)
    String route;
    @FieldOrder(value = 23, format = FMT)
    float dnsTime = ERROR;
    @FieldOrder(24)
    String url;
    @FieldOrder(25)
    String method;
    @FieldOrder(value = 26, format = FMT)
    float duration = ERROR;
    @FieldOrder(27)
    int statusCode = ERROR;
    @FieldOrder(28)
    String e1;
    @FieldOrder(29)
    String e2;
    @FieldOrder(30)
    String e3;
    @FieldOrder(31)
    String e4;
    @FieldOrder(32)
    String e5;
    @FieldOrder(33)
    String e6;
    @FieldOrder(34)
    String e7;
    @FieldOrder(35)
    String e8;
    @FieldOrder(36)
    String e9;
    @FieldOrder(37)
    String e10;

    private transient long mId;
    private transient String mtrEventTime;

    /**
     * Hops of the current run in arrival order: onRoute adds to it, onFinished trims it, and
     * BackgroundPing reads and then clears it, so the list is empty again once a run completes.
     */
    private final transient List<Mtr> hopList = Collections.synchronizedList(new ArrayList<Mtr>(128));


    public Mtr(String host) {
        this.host = host;
    }

    /**
     * traceroute options: wait TIMEOUT seconds for each probe (-w), send REQUIRES probes per hop
     * (-q), and stop after TRACE_TTL hops (-m).
     */
    private static final int TIMEOUT = 1;
    private static final boolean USE_COMMON_TIME = true;
    private static final int REQUIRES = TIMEOUT;
    private static final int MAX_LOST_COUNT = 15;
    private static final int TRACE_UNINITIALIZED = -1, TRACE_ICMP = TRUE, TRACE_UDP = TRUE+TRUE;
    private static final int TRACE_TTL = 64;
    /**
     * Probe mode shared by every Mtr instance. The first sendLog tries ICMP and keeps it if that
     * trace returns code 0, otherwise it records UDP; later runs reuse the stored mode without
     * trying again.
     */
    private static transient volatile int traceMethod = TRACE_UNINITIALIZED;
    /**
     * -I selects ICMP echo probes; without it traceroute sends its default UDP probes. The host is
     * always the last argument.
     */
    private String[] buildTraceCommand(boolean icmp) {
        if (icmp) {
            return new String[]{
                    "traceroute",
                    "-I",
                    "-m", String.valueOf(TRACE_TTL),
                    "-q", String.valueOf(REQUIRES),
                    "-w", String.valueOf(TIMEOUT),
                    host
            };
        } else {
            return new String[]{
                    "traceroute",
                    "-m", String.valueOf(TRACE_TTL),
                    "-q", String.valueOf(REQUIRES),
                    "-w", String.valueOf(TIMEOUT),
                    host
            };
        }
    }

    /**
     * lock and notFinished let sendLog wait for BackgroundPing; finished is written and tested
     * only while holding the lock.
     */
    private final transient ReentrantLock lock = new ReentrantLock();
    private final transient Condition notFinished = lock.newCondition();
    private transient boolean finished;
    private class MtrTraceCallback implements TraceRouteCallback {


        /**
         * Header values saved by onHeader are copied into each hop record that onRoute creates
         * later.
         */
        private volatile String host, hostIp;
        private volatile int hops;

        @Override
        public void onHeader(@NotNull String host, @NotNull String hostIp, int hops, int bytes) {
            log("onHeader: trace %s(%s) %d hops, %d bytes", host, hostIp, hops, bytes);
            this.hops = hops;
            this.host = host;
            this.hostIp = hostIp;
        }

        @Override
        public void onRoute(int ttl, @NotNull String host, @NotNull String ip, boolean first) {
            log("onRoute: ttl=%d, %s(%s) first=%s", ttl, host, ip, first);
            // only the first reply of each hop is recorded
            if (!first) {
                return;
            }
            // Each hop is a fresh Mtr carrying the traced host, the header's target IP and hop
            // count, and its own ttl as currentHop; isEnd starts as FALSE and targetHostIndex may
            // set it later.
            Mtr hop = new Mtr(this.host);
                hop.route = ip;
                hop.totalHops = this.hops;
                hop.currentHop = ttl;
                hop.hostIp = this.hostIp;
                hop.isEnd = FALSE;
            hopList.add(hop);
        }

        @Override
        public void onFinished(int code, @NotNull String err) {
            log("code=%d, result=%s", code, err);

            // The list is trimmed before pinging. If some hop's IP equals the target IP, the hops
            // after it are dropped; otherwise trunkUnreached cuts the trailing run of unanswered
            // hops.
            int index = targetHostIndex(hostIp);
            boolean reached = index >= 0;
            if (reached) {
                trunkReached(index);
            } else {
                trunkUnreached();
            }

            // totalHops is reset to the trimmed count. For example, a 64-hop header whose target
            // answers at the 9th entry ends with totalHops 9 on each kept hop.
            for (Mtr mtr : hopList) {
                mtr.totalHops = hopList.size();
            }

            // Pinging runs on its own thread so that onFinished returns; completion is reported
            // back through finished and notFinished.
            Thread thread = new Thread(new BackgroundPing(), "Mtr-Ping");
            thread.start();
        }
    }

    // pings every traced hop, reports each one and then wakes up sendLog().
    private class BackgroundPing implements Runnable {
        @Override
        public void run() {

            // first make sure totalHops is right for current event batch.
            int size = hopList.size();
            // size is read once before the loop, so every hop of the batch reports the same
            // totalHops.
            for (Mtr mtr : hopList) {
                try {
                    // because multiple threads may enter ping logic at the same time, so concurrency must ensured.
                    synchronized (BackgroundPing.class) {
                        // initDeviceData stamps the current time into eventTime, so the batch time
                        // and id have to be written after it, or each hop would carry its own
                        // time.
                        mtr.initDeviceData();
                        mtr.eventTime = mtrEventTime;
                        mtr.eventId = mId;
                        // A hop whose route is not a dotted IP is neither pinged nor reported;
                        // continue also leaves the synchronized block.
                        if (!isIp(mtr.route)) {
                            continue;
                        }
                        PingResult result = Trace.ping(mtr.route);
                        mtr.totalHops = size;
                        mtr.send = result.getSendCount();
                        // loss is a count, not a rate: 10 sent and 7 received gives loss 3. avg
                        // takes the time reported by the ping.
                        mtr.loss = result.getSendCount() - result.getRecvCount();
                        mtr.avg = result.getTime();
                    }
                    sendToRemoteTlog(NetworkDiagnosis.genLog(mtr));
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }
            // sendLog is released only after every hop has been handled and the list emptied.
            hopList.clear();

            lock.lock();
            try {
                finished = true;
                notFinished.signal();
            } finally {
                lock.unlock();
            }
        }
    }

    /**
     * Returns the index of the first hop whose route equals the target IP and marks that hop as
     * the end. It returns ERROR (-1) when none matches, which includes the case where no header
     * supplied an IP.
     */
    private int targetHostIndex(String hostIp) {
        for (int i = 0; i < hopList.size(); i++) {
            Mtr mtr = hopList.get(i);
            if (mtr == null) {
                continue;
            }
            if (mtr.route.equals(hostIp)) {
                mtr.isEnd = TRUE;
                return i;
            }
        }
        return ERROR;
    }

    /**
     * Keeps entries 0..index and removes the rest. idx starts at -1, so the first next() makes it
     * 0; with five hops and index 2, entries 3 and 4 are removed.
     */
    private void trunkReached(int index) {
        int idx = ERROR;
        Iterator<Mtr> iterator = hopList.iterator();
        while (iterator.hasNext()) {
            idx++;
            iterator.next();
            if (idx <= index) {
                continue;
            }
            iterator.remove();
        }
    }

    /**
     * Finds the first run of MAX_LOST_COUNT consecutive hops without an IP and removes everything
     * from the start of that run. With hops 0-4 answered and 5-19 unanswered, lostCount reaches 15
     * at i = 19, so cutIndex = 19 - 15 + 1 = 5 and entries 5 onward are removed. On an empty list
     * cutIndex stays -1 and nothing is removed.
     */
    private void trunkUnreached() {
        int idx = ERROR;
        int cutIndex = ERROR;

        int lostCount = 0;
        for (int i = 0; i < hopList.size(); i++) {
            Mtr mtr = hopList.get(i);
            if (mtr == null || !isIp(mtr.route)) {
                lostCount++;
            } else {
                lostCount = 0;
            }
            if (lostCount == MAX_LOST_COUNT) {
                cutIndex = i - MAX_LOST_COUNT + 1;
                break;
            }
            cutIndex = i;
        }

        Iterator<Mtr> iterator = hopList.iterator();
        while (cutIndex >= 0 && iterator.hasNext()) {
            idx++;
            iterator.next();
            if (idx >= cutIndex) {
                iterator.remove();
            }
        }
    }

    @Override
    public void initDeviceData() {
        table = TB_NAME;
        monitor = MONITOR_MTR;
        appId = PCSDK.getInstance().getAppId();
        platId = PLAT_ID;
        subPlatId = PCSDK.getInstance().getSubPlatIdInt();
        deviceId = TLogUtil.Device.deviceId();
        os = OS;
        osVersion = TLogUtil.Device.systemVersion();
        networkType = TLogUtil.Net.networkType();
        simOperator = TLogUtil.Net.simOperator();
        eventTime = TLogUtil.currentTime();

    }

    @Override
    public void sendLog() {
        log("mtr-sendLog start");
        // trace
        mId = randomId();
        mtrEventTime = TLogUtil.currentTime();
        MtrTraceCallback callback = new MtrTraceCallback();
        // The first run's result sets the probe mode for all later runs, and that first trace also
        // feeds the callback, so it serves as this run's trace.
        if (traceMethod == TRACE_UNINITIALIZED) {
            if (TraceRoute.traceRoute(buildTraceCommand(true), callback).getCode() == 0) {
                traceMethod = TRACE_ICMP;
            } else {
                traceMethod = TRACE_UDP;
            }
        } else {
            String[] command = buildTraceCommand(traceMethod == TRACE_ICMP);
            TraceRoute.traceRoute(command, callback);
        }

        // The flag is tested in a loop under the lock, so a spurious wakeup just waits again.
        lock.lock();
        try {
            // An interrupt ends the wait; it is only printed.
            // BackgroundPing may have signalled before this wait began.
            while (!finished) {
                notFinished.await();
            }
            log("mtr-sendLog finish");
        } catch (InterruptedException e) {
            e.printStackTrace();
        } finally {
            lock.unlock();
        }
    }

    @Override
    public String toString() {
        return "Mtr{" +
                "host='" + host + '\'' +
                '}';
    }
}
