/*
 * Receiver for parsed log lines, registered with Logcat through Listen.callback.
 */
package com.beltador.log

interface LogCallback {
    fun onReceiveLog(line: LogLine)
}
