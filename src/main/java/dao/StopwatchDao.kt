package dao

import com.dorroro.adaptativealarm.model.entity.Stopwatch

/**
 * The stopwatch table. Implemented by StopwatchDao_Impl.
 */
interface StopwatchDao {
    fun getAll(): List<Stopwatch>
    fun insert(value: Stopwatch): Long
    fun update(value: Stopwatch): Int
}
