package extensions

import com.dorroro.adaptativealarm.model.entity.AlarmCalendar

/** The alarm calendars among a flow's values. */
fun List<*>.toAlarmCollection(): List<AlarmCalendar> = filterIsInstance<AlarmCalendar>()
