/*
 * Stores an hour and minute picked in a time selector into the alarm being edited, choosing the
 * target field from a TimeType. Both the initial and the fallback state come from a fresh
 * DefaultStateFactory. Schedule and recurring-alarm times are kept as separate hour and minute
 * fields, while calendar block times become a single millisecond timestamp. Every write goes
 * through updateAlarm with immediate set to true.
 */
package com.dorroro.adaptativealarm.ui.editalarm

import state.Flow
import model.DefaultStateFactory
import model.TimeType
import androidx.lifecycle.SavedStateHandle
import com.dorroro.adaptativealarm.WakeMeUpApplication
import java.util.Calendar
import util.AlarmDaoProvider

class SelectTimeViewModel(
    savedStateHandle: SavedStateHandle,
    application: WakeMeUpApplication
) : EditAlarmBaseViewModel(savedStateHandle, application) {
    override fun createInitialState(): Flow<*> {
        return DefaultStateFactory().create()
    }

    override fun createFallbackState(): Flow<*> {
        return DefaultStateFactory().create()
    }

    private fun setBlockEndTime(hour: Int, minutes: Int) {
        // The date part of the timestamp comes from the current time as adjusted by
        // resetCalendarFields; only hour and minute are then overwritten, so picking 9 and 30
        // gives 09:30 on that date.
        val calendar = Calendar.getInstance()
        AlarmDaoProvider.resetCalendarFields(calendar)
        calendar.set(Calendar.HOUR_OF_DAY, hour)
        calendar.set(Calendar.MINUTE, minutes)
        // The timestamp is computed before updateAlarm, so it reflects when the selection was
        // made.
        updateAlarm(immediate = true) { alarm ->
            alarm.calendarBlockEndTime = calendar.timeInMillis
            true
        }
    }

    private fun setBlockStartTime(hour: Int, minutes: Int) {
        val calendar = Calendar.getInstance()
        AlarmDaoProvider.resetCalendarFields(calendar)
        calendar.set(Calendar.HOUR_OF_DAY, hour)
        calendar.set(Calendar.MINUTE, minutes)
        updateAlarm(immediate = true) { alarm ->
            alarm.calendarBlockStartTime = calendar.timeInMillis
            true
        }
    }

    /**
     * TimeType values not matched below are ignored and leave the alarm unchanged.
     */
    fun onTimeSelected(hour: Int, minutes: Int, timeType: TimeType) {
        when (timeType) {
            TimeType.RECURRING_ALARM_START_TIME -> {
                updateAlarm(immediate = true) { alarm ->
                    alarm.recurringAlarmStartHour = hour
                    alarm.recurringAlarmStartMinute = minutes
                    true
                }
            }
            TimeType.RECURRING_ALARM_END_TIME -> {
                updateAlarm(immediate = true) { alarm ->
                    alarm.recurringAlarmEndHour = hour
                    alarm.recurringAlarmEndMinute = minutes
                    true
                }
            }
            TimeType.CALENDAR_TRIGGER_BLOCK_START_TIME -> {
                setBlockStartTime(hour, minutes)
            }
            TimeType.CALENDAR_TRIGGER_BLOCK_END_TIME -> {
                setBlockEndTime(hour, minutes)
            }
            TimeType.SCHEDULE_TIME -> {
                updateAlarm(immediate = true) { alarm ->
                    alarm.hour = hour
                    alarm.minutes = minutes
                    true
                }
            }
            else -> {
                // No-op
            }
        }
    }
}
