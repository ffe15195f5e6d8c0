/*
 * Edit-screen view model for when an alarm repeats. Each setter passes one change to the alarm
 * through runAction. The overrides give the base class a loader built on the alarm, holiday and
 * application sources, plus a fallback keyed by alarmId.
 */
package com.dorroro.adaptativealarm.ui.editalarm

import J9.e_2
import W4.RepeatOptionsDefaultSource
import W4.RepeatOptionsSource
import androidx.lifecycle.SavedStateHandle
import com.dorroro.adaptativealarm.WakeMeUpApplication
import n4.DaysOfWeek

class EditAlarmRepeatOptionsViewModel(
    savedStateHandle: SavedStateHandle,
    application: WakeMeUpApplication
) : EditAlarmBaseViewModel(savedStateHandle, application) {

    companion object

    fun loadHolidays() {
        runAction(scheduleReminder = true) { alarm ->
            getAlarmHolidaysRepository().awaitDelay(holidayDelayMillis)
            alarm.loadAlarmHolidaysIfNecessary(getApplication(), true)
            true
        }
    }

    fun toggleDay(daysOfWeek: DaysOfWeek, day: Int) {
        // The new set comes from the caller's daysOfWeek, not from the alarm. If day is absent,
        // hasDay is false and withDay adds it; if day is present, it is removed.
        val updatedDays = daysOfWeek.withDay(day, !daysOfWeek.hasDay(day))
        runAction(scheduleReminder = true) { alarm ->
            alarm.setDaysOfWeek(updatedDays)
            true
        }
    }

    fun setOneTimeOnly(value: Boolean) {
        runAction(scheduleReminder = false) { alarm ->
            alarm.setOneTimeOnly(value)
            true
        }
    }

    // A negative option means the alarm does not repeat
    fun setRepeatOption(value: Int) {
        runAction(scheduleReminder = true) { alarm ->
            alarm.setDoNotRepeat(value < 0)
            // For example, -1 gives no repeat and a week jump of 0, while 2 keeps repeating with a
            // week jump of 2.
            alarm.setWeekJump(if (value < 0) 0 else value)
            true
        }
    }

    @Override
    override fun createLoader(): e_2<*> {
        return RepeatOptionsSource(
            getAlarmRepository(),
            getAlarmHolidaysRepository(),
            getApplication()
        ).load(holidayDelayMillis, alarmId)
    }

    @Override
    override fun createFallbackLoader(): e_2<*> {
        return RepeatOptionsDefaultSource(getApplication()).load(alarmId)
    }
}
