package com.dorroro.adaptativealarm.model.entity

import android.os.SystemClock
import kotlin.math.min

/**
 * A countdown timer: a row of the `timers` table. Times are read on the elapsed-realtime clock,
 * which a clock change does not move; the wall clock of the last start lets a reboot, which
 * restarts that clock, find the time again. Each change gives a new copy.
 */
data class Timer(
    val id: Long? = null,
    val state: State = State.RESET,
    /** The length that was set. */
    val length: Long,
    /** The length with the minutes added since. */
    val totalLength: Long = length,
    val lastStartTime: Long = 0,
    val lastWallClockTime: Long = 0,
    /** The time left at lastStartTime. */
    val lastRemainingTime: Long = length,
    val label: String = "",
    val deleteAfterUse: Boolean = false,
) {
    enum class State { RUNNING, PAUSED, EXPIRED, MISSED, RESET }

    val duration: Long get() = length

    fun isRunning() = state == State.RUNNING
    fun isPaused() = state == State.PAUSED
    fun isExpired() = state == State.EXPIRED
    fun isMissed() = state == State.MISSED
    fun isReset() = state == State.RESET

    /** The time left; below zero once the time is over. */
    fun remainingTime(): Long =
        if (isRunning() || isExpired()) lastRemainingTime - (SystemClock.elapsedRealtime() - lastStartTime)
        else lastRemainingTime

    /** When it ends, on the elapsed-realtime clock. */
    fun expirationTime(): Long = lastStartTime + lastRemainingTime

    /** When it ends, on the wall clock. */
    fun wallClockExpirationTime(): Long = lastWallClockTime + lastRemainingTime

    /** The whole length, for the ring of the timer's circle. */
    fun duration(): Long = totalLength

    fun elapsed(): Long = totalLength - remainingTime()

    /** A new length; a running or paused timer goes on with it, less the time it already ran. */
    fun withDuration(ms: Long) = copy(length = ms, totalLength = ms, lastRemainingTime =
        if (isReset()) ms else if (isRunning() || isPaused()) lastRemainingTime + ms - totalLength else lastRemainingTime)

    fun withLabel(label: String) = copy(label = label)

    fun start(): Timer = if (isRunning() || isExpired() || isMissed()) this
        else copy(state = State.RUNNING, lastStartTime = SystemClock.elapsedRealtime(), lastWallClockTime = System.currentTimeMillis())

    fun pause(): Timer = when {
        isRunning() -> copy(state = State.PAUSED, lastRemainingTime = remainingTime())
        isExpired() || isMissed() -> reset()
        else -> this
    }

    fun expire(): Timer = if (!isRunning()) this
        else copy(state = State.EXPIRED, lastRemainingTime = min(0, remainingTime()), lastStartTime = SystemClock.elapsedRealtime(), lastWallClockTime = System.currentTimeMillis())

    fun miss(): Timer = copy(state = State.MISSED, lastRemainingTime = min(0, lastRemainingTime))

    fun reset(): Timer = copy(state = State.RESET, totalLength = length, lastStartTime = 0, lastWallClockTime = 0, lastRemainingTime = length)

    /** A running or paused timer gets a minute more; an expired one runs again for a minute. */
    fun addMinute(): Timer = if (isExpired() || isMissed())
        copy(state = State.RUNNING, totalLength = MINUTE, lastRemainingTime = MINUTE,
            lastStartTime = SystemClock.elapsedRealtime(), lastWallClockTime = System.currentTimeMillis())
    else copy(totalLength = totalLength + MINUTE, lastRemainingTime = lastRemainingTime + MINUTE)

    /** After a reboot the elapsed-realtime clock starts again: the wall clock gives the time spent. */
    fun updateAfterReboot(): Timer {
        if (!isRunning() && !isExpired()) return this
        val now = SystemClock.elapsedRealtime()
        val wall = System.currentTimeMillis()
        val remaining = lastRemainingTime - maxOf(0, wall - lastWallClockTime)
        return copy(lastStartTime = now, lastWallClockTime = wall, lastRemainingTime = remaining)
    }

    /** After a clock change only the wall clock of the last start moves. */
    fun updateAfterTimeSet(): Timer {
        if (!isRunning() && !isExpired()) return this
        return copy(lastWallClockTime = System.currentTimeMillis() - (SystemClock.elapsedRealtime() - lastStartTime))
    }

    companion object {
        const val MINUTE = 60_000L
    }
}
