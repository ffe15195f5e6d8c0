/*
 * Declares blocking calls for holiday rows: a list lookup by alarm id and single-row insert,
 * update and delete.
 */
package dao

import com.dorroro.adaptativealarm.model.entity.AlarmHolidays

/**
 * The alarm_holidays table. Implemented by AlarmHolidaysDao_Impl.
 */
interface AlarmHolidaysDao {
    fun findByAlarmId(alarmId: Long): List<AlarmHolidays>
    fun insert(value: AlarmHolidays): Long
    fun update(value: AlarmHolidays): Int
    fun delete(value: AlarmHolidays): Int
}
