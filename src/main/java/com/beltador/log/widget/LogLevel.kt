package com.beltador.log.widget

import android.graphics.Color
import android.util.Log

/**
 * Ordinals follow the spinner rows of pcsdk_log_levels; priorities are android.util.Log's.
 */
enum class LogLevel(val priority: Int, val color: Int) {
    VERBOSE(Log.VERBOSE, Color.GRAY),
    DEBUG(Log.DEBUG, Color.BLUE),
    INFO(Log.INFO, Color.rgb(0, 128, 0)),
    WARN(Log.WARN, Color.rgb(255, 128, 0)),
    ERROR(Log.ERROR, Color.RED),
    ASSERT(Log.ASSERT, Color.MAGENTA);

    companion object {
        /** The level letter of a log line; null or an unknown letter counts as VERBOSE. */
        fun of(level: String?): LogLevel = when (level) {
            "D" -> DEBUG
            "I" -> INFO
            "W" -> WARN
            "E" -> ERROR
            "F", "A" -> ASSERT
            else -> VERBOSE
        }

        /** The spinner position. */
        fun of(ordinal: Int): LogLevel = values()[ordinal]

        fun ofPriority(priority: Int): LogLevel = values().first { it.priority == priority }
    }
}
