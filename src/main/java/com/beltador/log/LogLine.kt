/*
 * One parsed log entry; every field but origin may be absent, and level defaults to V.
 */
package com.beltador.log

data class LogLine(
    val origin: String,
    val time: String? = null,
    val level: String? = "V",
    val tag: String? = null,
    val pid: Int? = null,
    val logText: String? = null,
)
