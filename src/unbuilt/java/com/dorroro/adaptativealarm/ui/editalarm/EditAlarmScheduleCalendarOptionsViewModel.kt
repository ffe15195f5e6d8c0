/*
 * Edits the calendar-scheduling fields of an alarm. Every change goes through the base class's
 * updateAlarm with a lambda that mutates the alarm and ends with true. The clear and reset methods
 * write zero or false, while the setters copy their argument. The two overrides build calendar
 * options and events sources keyed by settingsId and alarmId. The events source shares
 * calendarSelectionViewModel with loadCalendarsForBlock.
 */
package com.dorroro.adaptativealarm.ui.editalarm

import androidx.lifecycle.SavedStateHandle
import com.dorroro.adaptativealarm.WakeMeUpApplication
import source.CalendarEventsSource
import source.CalendarOptionsSource

class EditAlarmScheduleCalendarOptionsViewModel(
    savedStateHandle: SavedStateHandle, application: WakeMeUpApplication
) : EditAlarmBaseViewModel(
    savedStateHandle,
    application
) {

    // Clear Block End Time
    fun clearBlockEndTime() {
        updateAlarm(true) { alarm ->
            alarm.calendarBlockEndTime = 0L
            true
        }
    }


    // Clear Block Start Time
    fun clearBlockStartTime() {
        updateAlarm(true) { alarm ->
            alarm.apply { calendarBlockStartTime = 0L }
            true
        }
    }

    fun resetPrioritization() {
        updateAlarm(true) { alarm ->
            alarm.apply {
                // The flag and both time parts are reset together in one update.
                prioritizeCalendarOverTime = false
                prioritizeCalendarOverTimeHour = 0
                prioritizeCalendarOverTimeMinutes = 0
            }
            true
        }
    }

    // Load calendars for block
    fun loadCalendarsForBlock(calendarId: Long) {
        updateAlarm(true) { alarm ->
            calendarSelectionViewModel.loadCalendars(calendarId)
            alarm.loadAlarmCalendarsIfNecessary(getApplication(), true)
            true
        }
    }

    fun setIgnoreEventsBeforePreviousEvent(ignore: Boolean) {
        updateAlarm(true) { alarm ->
            alarm.ignoreEventsBeforePreviousEvent = ignore
            true
        }
    }

    fun setOnlyFirstEvent(onlyFirstEvent: Boolean) {
        updateAlarm(true) { alarm ->
            alarm.onlyFirstEvent = onlyFirstEvent
            true
        }
    }


    // Update Settings Source
    // -----------------------------------
    override fun createOptionsSource() =
        CalendarOptionsSource(getApplication<WakeMeUpApplication>()).getOptions(settingsId)


    /**
     * Passing calendarSelectionViewModel lets the events source read the selection that
     * loadCalendarsForBlock populates.
     */
    override fun createEventsSource() =
        CalendarEventsSource(
            getApplication<WakeMeUpApplication>(),
            oneShotAlarm,
            calendarSelectionViewModel
        ).getEvents(alarmId, settingsId)
}
