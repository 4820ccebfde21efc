/*
 * Logcat passes each raw line to this sink after the callbacks and the buffer.
 */
package com.beltador.log

import java.io.Closeable
import java.io.IOException

interface LogWriter : Closeable {
    @Throws(IOException::class)
    fun write(log: String)
}
