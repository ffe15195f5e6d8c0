/*
 * Edits the time-scheduling options of an alarm. Its one setter toggles
 * prioritizeCalendarOverTime, and the overrides build time-based options and events sources from
 * settingsId, alarmId and oneShotAlarm.
 */
package com.dorroro.adaptativealarm.ui.editalarm

import androidx.lifecycle.SavedStateHandle
import com.dorroro.adaptativealarm.WakeMeUpApplication
import source.TimeEventsSource
import source.TimeOptionsSource

class EditAlarmScheduleTimeOptionsViewModel(
    savedStateHandle: SavedStateHandle, application: WakeMeUpApplication
) : EditAlarmBaseViewModel(
    savedStateHandle,
    application
) {


    fun setPrioritizeCalendarOverTime(prioritizeCalendarOverTime: Boolean) {
        // Unlike the calendar view model's setters, this call passes a second argument, false, to
        // updateAlarm.
        updateAlarm(true, false) { alarm ->
            alarm.prioritizeCalendarOverTime = prioritizeCalendarOverTime
            true
        }
    }


    // Update Settings Source
    // -----------------------------------
    override fun createOptionsSource() =
        TimeOptionsSource(getApplication<WakeMeUpApplication>()).getOptions(settingsId)


    /**
     * The events source takes oneShotAlarm before the application and is given no calendar
     * selection.
     */
    override fun createEventsSource() =
        TimeEventsSource(
            oneShotAlarm,
            getApplication<WakeMeUpApplication>()
        ).getEvents(
            alarmId,
            settingsId
        )
}
