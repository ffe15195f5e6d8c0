package com.dorroro.adaptativealarm.model.entity

/**
 * A lap of the stopwatch: a row of `stopwatch_lap_db`.
 */
data class StopwatchLap(
    val id: Long? = null,
    val lapNumber: Int,
    /** The length of this lap. */
    val lapTime: Long,
    /** The stopwatch's time at the end of this lap. */
    val accumulatedTime: Long,
    val stopwatchId: Long,
)
