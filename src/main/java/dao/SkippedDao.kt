package dao

import com.dorroro.adaptativealarm.model.entity.SkippedAlarmInstanceDate

/**
 * The skipped table. Implemented by SkippedDao_Impl.
 */
interface SkippedDao {
    fun findByAlarmId(alarmId: Long): List<SkippedAlarmInstanceDate>
    fun insert(value: SkippedAlarmInstanceDate): Long
    fun update(value: SkippedAlarmInstanceDate): Int
    fun delete(value: SkippedAlarmInstanceDate): Int
}
