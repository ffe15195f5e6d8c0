/*
 * Permanently removes an alarm together with its attached records. Each holiday, exception time,
 * skipped date and calendar entry is deleted through a repository reached from the application
 * object, and its id is reset. The alarm's state entry, scheduled trigger and geofence are then
 * cleared, and only after that is the alarm row deleted and its id set to -1.
 */
package com.dorroro.adaptativealarm.model.entity

import android.content.Context
import com.dorroro.adaptativealarm.WakeMeUpApplication

class DeletePermanentlyAction(private val context: Context, private val alarm: Alarm) {

    /**
     * Child rows go before the alarm row. Resetting each id keeps the in-memory objects from still
     * carrying the ids of rows that are already deleted.
     */
    operator suspend fun invoke() {
        val components = (context.applicationContext as WakeMeUpApplication)
        for (alarmHoliday in alarm.holidays) {
            components.holidayRepository.delete(alarmHoliday)
            alarmHoliday.id = AlarmHolidays.INVALID_ID.toLong()
        }
        for (alarmException in alarm.alarmExceptionTimes) {
            components.weatherRepository.delete(alarmException)
            alarmException.id = AlarmExceptionTime.INVALID_ID.toLong()
        }

        for (skippedDate in alarm.skippedAlarmInstanceDateList) {
            components.alarmSkippedInstanceRepository.delete(skippedDate)
            skippedDate.id = SkippedAlarmInstanceDate.INVALID_ID.toLong()
        }

        for (calendar in alarm.alarmCalendars) {
            components.analyticsRepository.delete(calendar)
            calendar.id = -1L
        }

        com.dorroro.adaptativealarm.managers.AlarmStateManager.removeAlarm(
            context,
            alarm
        )
        com.dorroro.adaptativealarm.alarm.AlarmScheduler.cancel(context, alarm)
        geofence.AlarmGeofences.removeGeofence(context, alarm)
        components.alarmRepository.delete(alarm)
        alarm.id = -1L

    }

}
