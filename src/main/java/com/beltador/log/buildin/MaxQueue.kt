package com.beltador.log.buildin

import java.util.concurrent.ConcurrentLinkedQueue

/**
 * Holds at most maxSize elements; adding past the limit drops the oldest. The reader thread adds
 * while a new listener replays, so the queue is a concurrent one.
 */
class MaxQueue<E>(private var maxSize: Int) : ConcurrentLinkedQueue<E>() {

    override fun add(element: E): Boolean {
        super.add(element)
        trim()
        return true
    }

    fun setMaxSize(maxSize: Int) {
        this.maxSize = maxSize
        trim()
    }

    private fun trim() {
        while (size > maxSize) {
            poll()
        }
    }
}
