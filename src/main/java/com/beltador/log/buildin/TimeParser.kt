package com.beltador.log.buildin

import com.beltador.log.LogLine
import com.beltador.log.LogParser

/**
 * Parses the `logcat -v time` format: `MM-DD HH:MM:SS.mmm L/TAG(  PID): text`.
 * The row shows tag + logText, so tag keeps its `TAG(  PID): ` header as logcat prints it.
 * A line of another shape (such as `--------- beginning of main`) keeps only its origin, and with
 * no pid and no text the view skips it.
 */
class TimeParser : LogParser {

    private val pattern = Regex("""^(\d\d-\d\d \d\d:\d\d:\d\d\.\d{3}) ([VDIWEFA])/(.*?\(\s*(\d+)\): )(.*)$""")

    override fun parse(logLine: String): LogLine {
        val groups = pattern.find(logLine)?.groupValues ?: return LogLine(logLine)
        return LogLine(logLine, groups[1], groups[2], groups[3], groups[4].toInt(), groups[5])
    }
}
