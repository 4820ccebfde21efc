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

    // Counts the readers started, so one left over from before a stop knows a newer one took over.
    @Volatile
    private var generation = 0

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
        // Checked and set together, so of two quick starts only one runs a reader. A failed start
        // clears the flag again.
        val run = synchronized(this) {
            if (processRunning) {
                return
            }
            processRunning = true
            ++generation
        }
        var bufferedReader: BufferedReader? = null
        try {
            val process = ProcessBuilder(*globalConfig.command).start()
            bufferedReader = process.inputStream.bufferedReader()

            // stop() only clears the flag. A blocked readLine means the loop exits after the next
            // line arrives or the stream ends; that line is dropped if a newer reader has started.
            while (processRunning) {
                val log = bufferedReader.readLine() ?: break
                if (run != generation) break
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
            ended(run)
        } catch (e: IOException) {
            ended(run)
        } catch (e: Throwable) {
            ended(run)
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

    // A reader left over from before a stop must not clear the flag of the one that replaced it.
    private fun ended(run: Int) = synchronized(this) {
        if (run == generation) {
            processRunning = false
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
