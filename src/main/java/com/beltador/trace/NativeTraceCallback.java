package com.beltador.trace;

/**
 * What the native traceroute reports while it runs (through TraceRoute). Every member does
 * nothing unless overridden.
 */
public interface NativeTraceCallback {

    /** The trace starts: target name and address, most hops, probe size in bytes. */
    default void onHeader(String host, String hostIp, int hops, int bytes) {
    }

    /** Probing starts for this ttl. */
    default void onCurrentHop(int ttl) {
    }

    default void onRoute(String hostname, String hostIp) {
    }

    /**
     * A hop's address ("*" when no probe of the hop was answered); first is set for the first
     * address reported for that ttl.
     */
    default void onRoute(int ttl, String hostname, String hostIp, boolean first) {
    }

    /** Round-trip time in ms of an answered probe. */
    default void onDelay(double delay) {
    }
}
