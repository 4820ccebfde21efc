/*
 * Schedules network diagnoses from the server config. start stops any previous run, rolls a
 * per-mille chance for each configured monitor, and gives each enabled, in-window monitor a
 * repeating timer task. Each tick builds a Ping, Mtr or Cdn diagnosis, and enqueue passes it to a
 * one-thread executor that calls its sendLog, so diagnoses run one after another. genLog turns a
 * diagnosis object into the '|'-separated report line that the diagnoses post.
 */
package com.beltador.gamelib.utils.netdiagnosis;

import com.beltador.gamelib.PCSDK;
import com.beltador.gamelib.model.bean.NetworkMonitor;
import com.beltador.gamelib.model.bean.ServerConfig;
import com.beltador.gamelib.utils.ThreadPoolUtil;
import com.beltador.gamelib.utils.tlog.FieldComparator;
import com.beltador.gamelib.utils.tlog.FieldOrder;
import com.beltador.gamelib.utils.tlog.FieldProvider;

import java.lang.reflect.Field;
import java.util.ArrayList;
import java.util.Collections;
import java.util.List;
import java.util.Timer;
import java.util.TimerTask;
import java.util.concurrent.LinkedBlockingDeque;
import java.util.concurrent.ThreadPoolExecutor;
import java.util.concurrent.TimeUnit;

import org.jetbrains.annotations.NotNull;

public class NetworkDiagnosis {

    private static volatile ThreadPoolExecutor executor;
    private static volatile Timer enqueueTimer;
    private static final int CAPACITY = 200;

    /**
     * synchronized keeps two start calls from interleaving their stop and rebuild of the shared
     * timer and executor. A missing config or an empty monitor list leaves everything stopped.
     */
    public static synchronized void start() {

        stop();
        ServerConfig config = PCSDK.getInstance().getServerConfig();
        if (config == null) {
            return;
        }
        NetworkMonitor[] monitors = config.getNetworkMonitors();
        if (monitors == null || monitors.length == 0)
            return;
        enqueueTimer = new Timer();
        int keepAliveTime = 1, maximumPoolSize = 1, corePoolSize = 1;
        // With a single worker, diagnoses run one at a time, and Mtr's blocking sendLog holds the
        // queue until it finishes. Each executor gets its own bounded queue, so a shut-down one
        // runs only what was queued to it and then ends.
        executor = ThreadPoolUtil.newExecutor(maximumPoolSize, corePoolSize, keepAliveTime, TimeUnit.MINUTES, new LinkedBlockingDeque<Runnable>(CAPACITY), new ThreadPoolUtil.SimpleThreadFactory("network_diagnosis"), true);
        // throw a dice for each monitor, this decides which monitors are enabled (rate is per mille).
        for (NetworkMonitor monitor : monitors) {
            // rate is per mille: rate 250 gives Math.random() < 0.25, about one chance in four.
            // Rate 0 never enables a monitor and 1000 or more always does. The roll happens once
            // per start, not on every tick.
            monitor.enable = Math.random() < monitor.rate / 1000.0;
        }
        // then start the enabled monitors that are within their time window.
        for (NetworkMonitor monitor : monitors) {
            if (monitor.enable && monitor.inTime()) {
                startEnqueueTask(monitor);
            }
        }
        startMonitorTasks();
    }

    private static void startEnqueueTask(NetworkMonitor conf) {
        EnqueueTask enqueueTask = new EnqueueTask(conf);
        // The first run is immediate, then one runs every timeinterval seconds. Timer runs all
        // enqueue tasks on its single thread, so a slow task delays the others.
        enqueueTimer.schedule(enqueueTask, 0, TimeUnit.SECONDS.toMillis(conf.timeinterval));
    }

    public static void startMonitorTasks() {
    }

    private static class EnqueueTask extends TimerTask {

        private final NetworkMonitor conf;

        public EnqueueTask(@NotNull NetworkMonitor conf) {
            this.conf = conf;
        }

        @Override
        public void run() {

            // The time window is checked again on every tick, so a monitor outside its window
            // skips that tick but keeps its schedule.
            if (!conf.inTime())
                return;

            Diagnosis task = null;

            NetworkMonitor.MonitorType type = NetworkMonitor.MonitorType.of(conf.type);

            if (type == NetworkMonitor.MonitorType.PING) {
                task = new Ping(conf.dest);
            }

            else if(type == NetworkMonitor.MonitorType.MTR) {
                task = new Mtr(conf.dest);
            }

            else if(type == NetworkMonitor.MonitorType.CDN) {
                // A CDN monitor needs a recognized method. If CdnMethod.of returns null, no task
                // is created for this tick, the same as for an unknown type.
                NetworkMonitor.CdnMethod method = NetworkMonitor.CdnMethod.of(conf.method);
                if(method != null)
                    task = new Cdn(conf.dest, method.name(), conf.params);
            }

            if(task != null) {
                enqueue(task);
            }
        }
    }


    /**
     * executor is created only by start, so calling enqueue before start throws a
     * NullPointerException.
     */
    public static void enqueue(Diagnosis task) {
        executor.execute(() -> {
            if(task != null)
                task.sendLog();
        });
        Diagnosis.log("enqueue diagnosis.");
    }

    private static void stop() {
        // Cancelling the timer stops future ticks; shutting down the executor refuses new tasks
        // but lets queued ones finish.
        if (enqueueTimer != null) {
            enqueueTimer.cancel();
        }
        if (executor != null) {
            executor.shutdown();
        }
        Diagnosis.log("diagnosis stopped.");
    }

    public static String genLog(Object obj) {
        if (obj == null) {
            return null;
        } else {
            // Only fields declared on the object's own class are read, and only those with
            // @FieldOrder; they are sorted with FieldComparator before being written.
            Field[] fieldArray = obj.getClass().getDeclaredFields();
            List<Field> fields = new ArrayList<Field>(fieldArray.length);

            int i;
            for (i = 0; i < fieldArray.length; ++i) {
                Field field = fieldArray[i];
                FieldOrder annotation = field.getAnnotation(FieldOrder.class);
                if (annotation != null) {
                    fields.add(field);
                }
            }

            Collections.sort(fields, new FieldComparator());
            StringBuilder ret = new StringBuilder();

            for (i = 0; i < fields.size(); ++i) {
                Field field = fields.get(i);
                try {
                    if (!field.isAccessible()) {
                        field.setAccessible(true);
                    }
                    Object o = field.get(obj);
                    // For a null value, FieldProvider.Provider is asked first, and the value
                    // becomes an empty string if that also yields null. Primitive fields are boxed
                    // and never null.
                    if (o == null) {
                        o = FieldProvider.Provider.inquire(field);
                    }
                    if (o == null) {
                        o = "";
                    }
                    // Each value goes through its annotation's format, so with FMT a double avg of
                    // 12.5 prints as 12.500 and ERROR prints as -1.000. '|' is written only
                    // between values, so three values give a|b|c.
                    ret.append(String.format(field.getAnnotation(FieldOrder.class).format(), o));
                    if (i < fields.size() - 1) {
                        ret.append('|');
                    }
                } catch (IllegalAccessException e) {
                    // A field that cannot be read is printed as a stack trace and skipped; neither
                    // its value nor the '|' after it is written.
                    e.printStackTrace();
                }
            }
            return ret.toString();
        }
    }
}
