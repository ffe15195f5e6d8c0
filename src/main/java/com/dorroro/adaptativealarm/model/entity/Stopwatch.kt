package com.dorroro.adaptativealarm.model.entity

import android.os.SystemClock

/**
 * The stopwatch: a row of `stopwatch_db`. The time is read on the elapsed-realtime clock; each
 * change gives a new copy.
 */
data class Stopwatch(
    val id: Long? = null,
    val state: State = State.RESET,
    val label: String = "",
    val lastStartTime: Long = 0,
    val lastWallClockTime: Long = 0,
    /** The time counted up to the last pause. */
    val accumulatedTime: Long = 0,
) {
    enum class State(val code: Int) {
        RESET(0), RUNNING(1), PAUSED(2);

        companion object {
            fun fromCode(code: Int) = entries.firstOrNull { it.code == code } ?: RESET
        }
    }

    val isRunning get() = state == State.RUNNING
    val isPaused get() = state == State.PAUSED
    val isReset get() = state == State.RESET

    /** The time counted, in ms. */
    val totalTime: Long
        get() = if (isRunning) accumulatedTime + (SystemClock.elapsedRealtime() - lastStartTime) else accumulatedTime

    fun start() = if (isRunning) this
        else copy(state = State.RUNNING, lastStartTime = SystemClock.elapsedRealtime(), lastWallClockTime = System.currentTimeMillis())

    fun pause() = if (!isRunning) this else copy(state = State.PAUSED, accumulatedTime = totalTime)

    fun reset() = copy(state = State.RESET, lastStartTime = 0, lastWallClockTime = 0, accumulatedTime = 0)
}
