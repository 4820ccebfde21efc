package com.beltador.log.buildin

import android.os.Handler
import android.os.Looper
import com.beltador.log.LogCallback
import com.beltador.log.LogLine

/**
 * Hands each line to the wrapped callback: posted to the main thread when mainThread is set,
 * otherwise called directly on the reader thread.
 */
class SwitchThreadCallback(val callback: LogCallback, var mainThread: Boolean) : LogCallback {

    private val mainHandler = Handler(Looper.getMainLooper())

    override fun onReceiveLog(line: LogLine) {
        if (mainThread) {
            mainHandler.post { callback.onReceiveLog(line) }
        } else {
            callback.onReceiveLog(line)
        }
    }
}
