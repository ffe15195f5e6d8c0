/*
 * Declares blocking access to these rows: a list lookup by alarm id, plus insert, update and
 * delete of one row at a time.
 */
package dao

import com.dorroro.adaptativealarm.model.entity.AlarmExceptionTime

/**
 * The alarm_exception_time table. Implemented by AlarmExceptionTimeDao_Impl.
 */
interface AlarmExceptionTimeDao {
    fun findByAlarmId(alarmId: Long): List<AlarmExceptionTime>
    fun insert(value: AlarmExceptionTime): Long
    fun update(value: AlarmExceptionTime): Int
    fun delete(value: AlarmExceptionTime): Int
}
