package dao

import com.dorroro.adaptativealarm.model.entity.AlarmCalendar

/**
 * The alarm_calendars table. Implemented by AlarmCalendarDao_Impl.
 */
interface AlarmCalendarDao {
    fun findByAlarmId(alarmId: Long): List<AlarmCalendar>
    fun insert(value: AlarmCalendar): Long
    fun update(value: AlarmCalendar): Int
    fun delete(value: AlarmCalendar): Int
}
