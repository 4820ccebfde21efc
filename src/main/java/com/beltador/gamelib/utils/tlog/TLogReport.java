package com.beltador.gamelib.utils.tlog;

import com.alibaba.fastjson.JSONObject;
import com.alibaba.fastjson.parser.ParserConfig;
import com.alibaba.fastjson.util.TypeUtils;
import com.beltador.eki_library.log.PGLog;
import com.beltador.eki_library.model.networkTool.RetrofitClient;
import com.beltador.gamelib.PCSDK;
import com.beltador.gamelib.exception.SdkException;
import com.beltador.gamelib.model.api.TlogApi;
import com.beltador.gamelib.model.bean.BaseSvrResult;
import com.beltador.gamelib.model.bean.ServerConfig;
import com.beltador.gamelib.utils.Results;
import com.beltador.gamelib.utils.tlog.cache.CacheLog;
import com.beltador.gamelib.utils.tlog.cache.TLogFailurePolicy;
import com.beltador.gamelib.utils.tlog.cache.TLogType;
import com.beltador.gamelib.utils.tlog.log.SdkRouterEvent;

import java.lang.reflect.Field;
import java.util.ArrayList;
import java.util.Collections;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;

/**
 * One tlog event. Its line is the event name followed by its FieldOrder fields in column order,
 * joined with '|'. Parameters that name no field are extra columns, written after the fields up to
 * getLastLocalIndex.
 */
public class TLogReport {

    /**
     * NONE drops a parameter whose value does not fit its field; NORMAL rejects it with an
     * SdkException.
     */
    public enum CheckPolicy {
        NONE,
        NORMAL
    }

    private static final ExecutorService EXECUTOR = Executors.newSingleThreadExecutor(new TLogThreadFactory("TLog"));

    private final String eventName;
    private final Map<String, Object> extras = new LinkedHashMap<>();
    private boolean cache;
    private TLogType cacheType;
    private List<Field> columns;

    public TLogReport(String eventName) {
        this.eventName = eventName;
    }

    public static Builder newBuilder(String eventName) {
        return new Builder(eventName);
    }

    public static void cache(TLogType type, CacheLog log) {
        TLogFailurePolicy.cache(type, log);
    }

    /**
     * Resends the cached logs of every type.
     */
    public static void checkCachedLog() {
        TLogFailurePolicy.checkFailureLog();
    }

    /**
     * Events of one process share one id.
     */
    public long createEventId() {
        return PCSDK.getInstance().getEventId();
    }

    /**
     * The column after which extra parameters are written: by default the last field's.
     */
    public float getLastLocalIndex() {
        List<Field> fields = fields();
        return fields.isEmpty() ? 0 : fields.get(fields.size() - 1).getAnnotation(FieldOrder.class).value();
    }

    public String getLog() {
        StringBuilder line = new StringBuilder(eventName);
        boolean extrasWritten = false;
        float last = getLastLocalIndex();
        for (Field field : fields()) {
            if (!extrasWritten && field.getAnnotation(FieldOrder.class).value() > last) {
                appendExtras(line);
                extrasWritten = true;
            }
            Object value = null;
            try {
                value = field.get(this);
            } catch (IllegalAccessException e) {
                e.printStackTrace();
            }
            if (value == null) {
                value = FieldProvider.Provider.inquire(field);
            }
            line.append('|').append(String.format(field.getAnnotation(FieldOrder.class).format(), value == null ? "" : value));
        }
        if (!extrasWritten) {
            appendExtras(line);
        }
        return line.toString();
    }

    private void appendExtras(StringBuilder line) {
        for (Object value : extras.values()) {
            line.append('|').append(value == null ? "" : value);
        }
    }

    /**
     * Sends the line on the tlog thread. A line that cannot be sent is cached when the event asks
     * for it, and resent later. Nothing is sent while the server has QoS logs turned off.
     */
    public void reportTLog() {
        EXECUTOR.execute(new Runnable() {
            @Override
            public void run() {
                ServerConfig config = PCSDK.getInstance().getServerConfig();
                if (config != null && config.disableQosTlog()) {
                    return;
                }
                String log = getLog();
                try {
                    BaseSvrResult result = RetrofitClient.create(TlogApi.class)
                            .sendTlog(PCSDK.getInstance().getTlogUrl(), log).blockingFirst();
                    if (Results.isSuccess(result)) {
                        return;
                    }
                } catch (Throwable t) {
                    PGLog.d("tlog " + eventName + " failed: " + t);
                }
                if (cache) {
                    cache(cacheType, new CacheLog(eventName, log));
                }
            }
        });
    }

    /**
     * The event's FieldOrder fields, accessible, in column order; read once per event.
     */
    public List<Field> fields() {
        if (columns == null) {
            List<Field> fields = new ArrayList<>();
            for (Field field : getClass().getDeclaredFields()) {
                if (field.getAnnotation(FieldOrder.class) != null) {
                    field.setAccessible(true);
                    fields.add(field);
                }
            }
            Collections.sort(fields, new FieldComparator());
            columns = fields;
        }
        return columns;
    }

    private void put(String key, Object value, CheckPolicy policy) {
        for (Field field : fields()) {
            if (field.getName().equals(key)) {
                try {
                    field.set(this, TypeUtils.cast(value, field.getType(), ParserConfig.getGlobalInstance()));
                } catch (Exception e) {
                    if (policy == CheckPolicy.NORMAL) {
                        throw new SdkException("tlog %s: %s=%s does not fit %s", eventName, key, value, field.getType().getSimpleName());
                    }
                    PGLog.d("tlog " + eventName + " drops " + key + ": " + e);
                }
                return;
            }
        }
        extras.put(key, value);
    }

    public static class Builder {

        private final TLogReport report;
        private final Map<String, Object> parameters = new LinkedHashMap<>();
        private CheckPolicy policy = CheckPolicy.NONE;

        /**
         * An event with a class of its own gets that class, with its fields; any other is a bare
         * line of its parameters.
         */
        public Builder(String eventName) {
            report = "SDKRouterEvent".equals(eventName) ? new SdkRouterEvent() : new TLogReport(eventName);
        }

        public Builder setParameter(String key, Object value) {
            parameters.put(key, value);
            return this;
        }

        public Builder setParameter(JSONObject params) {
            if (params != null) {
                parameters.putAll(params);
            }
            return this;
        }

        public Builder setFieldCheckPolicy(CheckPolicy policy) {
            this.policy = policy;
            return this;
        }

        public Builder cache(boolean cache) {
            report.cache = cache;
            return this;
        }

        public Builder setCacheType(TLogType type) {
            report.cacheType = type;
            return this;
        }

        public TLogReport create() {
            for (Map.Entry<String, Object> entry : parameters.entrySet()) {
                report.put(entry.getKey(), entry.getValue(), policy);
            }
            return report;
        }
    }
}
