package dao

import com.dorroro.adaptativealarm.model.entity.StopwatchLap

/**
 * The laps table. Implemented by StopwatchLapDao_Impl.
 */
interface StopwatchLapDao {
    /** The laps of a stopwatch, the last one first. */
    fun getLapsFor(stopwatchId: Long): List<StopwatchLap>
    fun insert(value: StopwatchLap): Long
    fun deleteLapsOf(stopwatchId: Long): Int
}
