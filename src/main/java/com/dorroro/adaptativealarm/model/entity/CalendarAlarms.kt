package com.dorroro.adaptativealarm.model.entity

import android.content.Context
import com.dorroro.adaptativealarm.alarm.AlarmScheduler
import utils.AlarmDaoProvider

/** Some enabled alarm rings on calendar events. */
suspend fun hasAlarmsWithCalendar(context: Context): Boolean =
    AlarmDaoProvider.getAlarmRepository(context).getAlarmsWithCalendars().isNotEmpty()

/** The alarms are set again, the calendar-based ones from the calendars now readable. */
fun setCalendarBasedAlarms(context: Context) = AlarmScheduler.rescheduleAlarms(context)
