package com.beltador.log

import com.beltador.log.buildin.MaxQueue
import com.beltador.log.buildin.SwitchThreadCallback
import com.beltador.log.buildin.TimeParser
import java.io.BufferedReader
import java.io.IOException
import java.util.concurrent.ConcurrentLinkedQueue
import kotlin.jvm.JvmOverloads
import kotlin.jvm.JvmStatic

object Logcat {
    class Config @JvmOverloads constructor(
        var command: Array<String> = arrayOf("logcat", "-v", "time"),
        var parser: LogParser = TimeParser(),
        var writer: LogWriter? = null,
    )

    @Volatile
    private var processRunning = false

    private var maxBuffer = 100

    @JvmStatic
    val globalConfig = Config()

    @JvmStatic
    var maxBufferSize: Int
        get() = maxBuffer
        set(value) {
            maxBuffer = value
            // Also resizes the live buffer, so the new limit applies to lines already held.
            buffer.setMaxSize(value)
        }

    private val buffer = MaxQueue<LogLine>(maxBuffer)
    private val callbacks = ConcurrentLinkedQueue<SwitchThreadCallback?>()

    @JvmStatic
    @Throws(IOException::class, InterruptedException::class)
    fun clear(): Int {
        val process = ProcessBuilder("logcat", "-c").start()
        val exitValue = process.waitFor()
        // Buffered lines are dropped only when the device log was really cleared, so replay
        // matches the device.
        if (exitValue == 0) {
            buffer.clear()
        }
        return exitValue
    }

    @JvmStatic
    fun removeCallback(callback: LogCallback) {
        val iterator = callbacks.iterator()
        while (iterator.hasNext()) {
            if (iterator.next()?.let { it == callback || it.callback == callback } == true) {
                iterator.remove()
            }
        }
    }

    @Deprecated("spell error", ReplaceWith("start"))
    @JvmStatic
    fun star() {
        start()
    }

    @JvmStatic
    fun start() {
        // readLine blocks, so reading runs on its own thread.
        Thread { this.startInternal() }.start()
    }

    private fun startInternal() {
        if (processRunning) {
            return
        }
        var bufferedReader: BufferedReader? = null
        try {
            val process = ProcessBuilder(*globalConfig.command).start()
            bufferedReader = process.inputStream.bufferedReader()

            // Set only after the process starts, so a failed start leaves the flag false.
            processRunning = true
            // stop() only clears the flag. A blocked readLine means the loop exits after the next
            // line arrives or the stream ends.
            while (processRunning) {
                val log = bufferedReader.readLine() ?: break
                val logLine = globalConfig.parser.parse(log)
                val iterator = callbacks.iterator()
                while (iterator.hasNext()) {
                    val callback = iterator.next()
                    if (callback == null) {
                        iterator.remove()
                        continue
                    }
                    // A throwing callback hits the Throwable catch, which closes the reader and
                    // rethrows.
                    callback.onReceiveLog(logLine)
                }
                buffer.add(logLine)
                globalConfig.writer?.write(log)
            }
            processRunning = false
        } catch (e: IOException) {
            processRunning = false
        } catch (e: Throwable) {
            processRunning = false
            bufferedReader?.run {
                try {
                    close()
                } catch (ignored: IOException) {
                }
            }
            throw e
        }
        bufferedReader?.run {
            try {
                close()
            } catch (ignored: IOException) {
            }
        }
    }

    private fun startInternal(listen: Listen) {
        if (processRunning) {
            // Replay the last `latest` buffered lines to the new callback
            val startFrom = buffer.size - listen.latest
            listen.callback?.let {
                for ((index, v) in buffer.withIndex()) {
                    if (index < startFrom) continue
                    it.onReceiveLog(v)
                }
            }
        }
        // Added after the replay, so replayed lines arrive before live ones.
        listen.callback?.let { callbacks.add(it) }
        start()
    }

    @JvmStatic
    fun stop() {
        processRunning = false
    }

    class Listen {
        internal var callback: SwitchThreadCallback? = null
        internal var latest: Int = 0

        @JvmOverloads
        fun callback(callback: LogCallback, main: Boolean = false): Listen {
            // An existing SwitchThreadCallback is reused with its flag overwritten, not wrapped
            // again.
            this.callback = if (callback is SwitchThreadCallback) {
                callback.mainThread = main
                callback
            } else {
                SwitchThreadCallback(callback, main)
            }
            return this
        }

        @JvmOverloads
        fun latest(count: Int = maxBuffer): Listen {
            latest = count
            return this
        }

        fun start() {
            startInternal(this)
        }
    }
}
