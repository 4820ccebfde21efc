package com.beltador.gamelib.model.bean;

/**
 * One network monitor from the server config: what to probe (type, dest, and for a CDN probe its
 * HTTP method and params), how often (timeinterval seconds), for what share of devices (rate per
 * mille), and when (between starttime and endtime, epoch seconds; 0 leaves that end open).
 */
public class NetworkMonitor {

    public int type;
    public String dest;
    public String method;
    public String params;
    public int rate;
    public long timeinterval;
    public long starttime;
    public long endtime;
    /**
     * Decided on each start by the rate.
     */
    public transient boolean enable;

    public boolean inTime() {
        long now = System.currentTimeMillis() / 1000;
        return (starttime <= 0 || now >= starttime) && (endtime <= 0 || now <= endtime);
    }

    public enum MonitorType {
        PING(1),
        MTR(2),
        CDN(3);

        public final int value;

        MonitorType(int value) {
            this.value = value;
        }

        /**
         * null for an unknown type.
         */
        public static MonitorType of(int value) {
            for (MonitorType type : values()) {
                if (type.value == value) {
                    return type;
                }
            }
            return null;
        }
    }

    public enum CdnMethod {
        GET,
        HEAD,
        POST;

        /**
         * Any case; null for an unknown method.
         */
        public static CdnMethod of(String method) {
            for (CdnMethod m : values()) {
                if (m.name().equalsIgnoreCase(method)) {
                    return m;
                }
            }
            return null;
        }
    }
}
