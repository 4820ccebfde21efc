/*
 * Runs a traceroute command through the native execute method and gathers what it reports into a
 * TraceRouteResult. The private on_* methods and appendResult are not called from Kotlin. They
 * store the header, the current ttl, each hop's address and the text into shared fields and the
 * ttl-keyed map, and they pass each event on to the callbacks. traceRoute sets the callbacks and
 * clears the text before execute, then chooses success or failure from the exit code.
 */
package com.beltador.trace

/**
 * traceroute
 */
object TraceRoute {

    /**
     * Keys are ttl values in the order they were first seen. Each list holds the addresses that
     * answered at that ttl.
     */
    private val map = LinkedHashMap<Int, ArrayList<String>>()

    @Volatile
    private var callback: TraceRouteCallback? = null

    @JvmStatic
    @Volatile
    private var nativeTraceCallback: NativeTraceCallback? = null

    @Volatile
    private var result = StringBuilder()

    @JvmStatic
    @Volatile
    private var host: String? = null

    @JvmStatic
    @Volatile
    private var hostIp: String? = null

    @Volatile
    private var ttl = -1

    @JvmStatic
    @Volatile
    private var hops = 0

    @JvmStatic
    @Volatile
    private var bytes = 0

    init {
        System.loadLibrary("trace")
    }

    @JvmStatic
    private fun clearResult() {
        result.clear()
    }

    @JvmStatic
    private fun appendResult(text: String) {
        result.append(text)
        callback?.onUpdate(text)
    }

    @JvmStatic
    private fun on_ttl(ttl: Int) {
        TraceRoute.ttl = ttl
        // The list is created only once, so a ttl reported again keeps the addresses already
        // added.
        if (map[ttl] == null) {
            map[ttl] = ArrayList()
        }
        nativeTraceCallback?.onCurrentHop(ttl)
    }

    @JvmStatic
    private fun on_header(host: String, hostIp: String, hops: Int, bytes: Int) {
        this.host = host
        this.hostIp = hostIp
        this.hops = hops
        this.bytes = bytes
        // A header starts a new trace, so hops kept from an earlier run are dropped here.
        map.clear()
        nativeTraceCallback?.onHeader(host, hostIp, hops, bytes)
    }

    @JvmStatic
    private fun on_route(hostname: String, hostIp: String, ttl: Int, finish: Boolean) {
        // A route whose ttl had no earlier on_ttl is not stored in the map, but both callbacks
        // still receive it.
        map[ttl]?.add(hostIp)
        nativeTraceCallback?.onRoute(hostname, hostIp)
        nativeTraceCallback?.onRoute(ttl, hostname, hostIp, finish)
    }

    @JvmStatic
    private fun on_delay(delay: Double) {
        nativeTraceCallback?.onDelay(delay)
    }

    @JvmOverloads
    @JvmStatic
    @Synchronized
    fun traceRoute(hostname: String, callback: TraceRouteCallback? = null): TraceRouteResult {
        val command = arrayOf("traceroute", hostname)
        return traceRoute(command, callback)
    }

    @JvmOverloads
    @JvmStatic
    @Synchronized
    fun traceRoute(
        command: Array<String>,
        callback: TraceRouteCallback? = null
    ): TraceRouteResult {
        TraceRoute.callback = callback
        this.nativeTraceCallback = callback
        clearResult()
        val code = execute(command)
        val text: String
        // Only code 0 returns the collected text. Any other code replaces it with a fixed message.
        // onFinished follows onSuccess or onFailed in both cases.
        if (code == 0) {
            text = result.toString()
            callback?.onSuccess(code, text)
        } else {
            text = "execute traceroute failed."
            callback?.onFailed(code, text)
        }
        callback?.onFinished(code, text)
        // The map is copied, so a later run that clears it does not change this result.
        return TraceRouteResult(
            code, text, LinkedHashMap(map),
            ttl, host, hostIp, hops, bytes
        )
    }

    @Synchronized
    external fun execute(command: Array<String>): Int
}
