package dao

import com.dorroro.adaptativealarm.model.entity.Timer

/**
 * The timers table. Implemented by TimerDao_Impl.
 */
interface TimerDao {
    fun getAll(): List<Timer>
    fun insert(value: Timer): Long
    fun update(value: Timer): Int
    fun delete(value: Timer): Int
}
