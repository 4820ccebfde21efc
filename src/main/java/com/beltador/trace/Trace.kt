/*
 * Runs a ping through the native library and gathers the results in fields shared by this single
 * object. ping resets that state, stores the listener and calls native_ping. While the native call
 * runs, onParseHost records the host and ip, and onReceived collects each reply. When the call
 * returns, ping packs the results into a PingResult.
 */
package com.beltador.trace

import java.util.Collections

/**
 * trace
 */
object Trace {

    init {
        // The native methods need the library loaded before native_ping is first called.
        System.loadLibrary("trace")
    }

    private val list = Collections.synchronizedList(mutableListOf<Icmp>())

    @Volatile
    private var host: String = ""

    @Volatile
    private var ip: String = ""

    @Volatile
    private var avg = 0.0

    @Volatile
    private var loss = 0

    private fun init() {
        list.clear()
        host = ""
        ip = ""
        avg = 0.0
    }

    @JvmStatic
    @Synchronized
    external fun native_ping(domain: String, count: Int, timeout: Int)

    interface OnRecvIcmp {
        fun onReceived(len: Int, from: String, seq: Int, ttl: Int, time: Double)
    }

    @JvmStatic
    @Volatile
    private var onRecvIcmp: OnRecvIcmp? = null

    @JvmStatic
    private fun onParseHost(host: String, ip: String) {
        this.host = host
        this.ip = ip
    }

    @JvmStatic
    private fun onReceived(len: Int, from: String, seq: Int, ttl: Int, time: Double) {
        // The listener sees each reply as soon as it arrives, before the reply is added to the
        // list that ping copies afterwards.
        onRecvIcmp?.onReceived(len, from, seq, ttl, time)
        val icmp = Icmp(len, from, seq, ttl, time)
        list.add(icmp)
    }

    @JvmStatic
    @JvmOverloads
    @Synchronized
    fun ping(
        domain: String,
        onReceiveIcmp: OnRecvIcmp? = null,
        count: Int = 4,
        timeout: Int = 1000
    ): PingResult {
        init()
        onRecvIcmp = onReceiveIcmp
        native_ping(domain, count, timeout)
        val result = PingResult(host, ip, count)
        // The replies are copied into a new array, so the next run's clear() leaves this result
        // intact.
        result.icmps = list.toTypedArray()
        return result
    }
}
