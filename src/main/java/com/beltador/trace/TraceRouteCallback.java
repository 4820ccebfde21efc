package com.beltador.trace;

/**
 * The callback of TraceRoute.traceRoute: the native reports plus the text and the outcome. Every
 * member does nothing unless overridden.
 */
public interface TraceRouteCallback extends NativeTraceCallback {

    /** A new piece of traceroute's output text. */
    default void onUpdate(String text) {
    }

    default void onSuccess(int code, String result) {
    }

    default void onFailed(int code, String err) {
    }

    /** Called last, after onSuccess or onFailed. */
    default void onFinished(int code, String result) {
    }
}
