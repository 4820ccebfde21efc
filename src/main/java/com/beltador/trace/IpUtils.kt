package com.beltador.trace

import java.net.InetAddress
import java.net.UnknownHostException

object IpUtils {

    @JvmStatic
    fun parse(host: String): IpResult {
        return try {
            val start = System.nanoTime()
            val addr = InetAddress.getByName(host)
            val end = System.nanoTime()
            // Nanoseconds to milliseconds: 2,500,000 ns gives 2.5.
            IpResult(addr.hostName, addr.hostAddress, (end - start) / 1000_000f)
        } catch (e: UnknownHostException) {
            // An unresolved host keeps its given name, and the cost is -1.
            IpResult(host, "0.0.0.0", -1f)
        }
    }
}
