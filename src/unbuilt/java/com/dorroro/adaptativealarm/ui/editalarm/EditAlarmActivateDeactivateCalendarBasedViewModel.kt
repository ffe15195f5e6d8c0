/*
 * Edits whether an alarm is activated by calendar. The alarm flow comes from
 * AlarmActivationFlowProvider, keyed by alarmSource, and the UI state comes from
 * CalendarBasedFlowProvider, keyed by alarmId and alarmSource.
 */
package com.dorroro.adaptativealarm.ui.editalarm

import androidx.lifecycle.SavedStateHandle
import com.dorroro.adaptativealarm.WakeMeUpApplication
import com.dorroro.adaptativealarm.model.entity.Alarm
import com.dorroro.adaptativealarm.ui.components.UiState
import kotlinx.coroutines.flow.Flow
import provider.AlarmActivationFlowProvider
import provider.CalendarBasedFlowProvider

class EditAlarmActivateDeactivateCalendarBasedViewModel(
    savedStateHandle: SavedStateHandle,
    application: WakeMeUpApplication
) : EditAlarmBaseViewModel(savedStateHandle, application) {

    /**
     * Inside applyToAlarm, called with the flags true and false, the calendar with newCalendarId
     * is looked up and the alarm reloads its calendars with the flag true.
     */
    fun activateAlarmCalendar(newCalendarId: Long) {
        applyToAlarm(true, false) { alarm ->
            alarmCalendarDao.loadAlarmCalendar(newCalendarId).let {
                alarm.loadAlarmCalendarsIfNecessary(getApplication(), true)
            }
            true
        }
    }

    override fun createAlarmFlow(): Flow<Alarm?> = AlarmActivationFlowProvider(getApplication()).create(alarmSource)

    override fun createUiStateFlow(): Flow<UiState> =
        CalendarBasedFlowProvider(getApplication(), alarmCalendarDao, alarmRepository).create(alarmId, alarmSource)
}
