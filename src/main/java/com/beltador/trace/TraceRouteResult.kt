/*
 * Plain data holder pairing an integer code and message with an insertion-ordered map of string
 * lists keyed by integer.
 */
package com.beltador.trace

data class TraceRouteResult(
    var code:Int,
    var message:String,
    val ttlMap:LinkedHashMap<Int,ArrayList<String>> = LinkedHashMap(),
    var ttl:Int = -1,
    var host: String? = null,
    var hostIp: String? = null,
    var hops:Int = 0,
    var bytes:Int = 0,
) {

}
