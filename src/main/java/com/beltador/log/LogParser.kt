/*
 * Turns each raw line read by Logcat into a LogLine.
 */
package com.beltador.log

interface LogParser {
    fun parse(logLine: String): LogLine
}
