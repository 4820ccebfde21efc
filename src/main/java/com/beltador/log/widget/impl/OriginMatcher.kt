/*
 * Keeps a log line only when its level's priority reaches the chosen one and the regex finds a
 * match anywhere inside the origin, not necessarily all of it.
 */
package com.beltador.log.widget.impl

import com.beltador.log.LogLine
import com.beltador.log.widget.LogLevel
import com.beltador.log.widget.LogcatView

class OriginMatcher : LogcatView.FilterMatcher {

    override fun match(logLine: LogLine, level: LogLevel, regex: Regex): Boolean {
        val matchLevel = LogLevel.of(logLine.level).priority >= level.priority
        val origin = regex.find(logLine.origin)
        val matchOrigin = origin != null
        return matchLevel && matchOrigin
    }
}
