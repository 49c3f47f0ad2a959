/*
 * Measures how long a callback runs, in wall-clock milliseconds or System.nanoTime nanoseconds; if
 * the callback throws, no time is returned.
 */
package com.dalvirel.app

object Stopwatch {
    fun elapse(callback: () -> Unit): Long {
        val startTime = System.currentTimeMillis()
        callback()
        return (System.currentTimeMillis() - startTime)
    }

    fun elapseNano(callback: () -> Unit): Long {
        val startTime = System.nanoTime()
        callback()
        return (System.nanoTime() - startTime)
    }
}
