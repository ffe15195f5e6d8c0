/*
 * Edits one alarm calendar, chosen by the saved-state keys, and saves its include and exclude
 * filter tags to the alarm. The UI state combines the calendar states from CalendarsFlowProvider
 * with the local uiState. The first loaded calendar fills uiState, and later updateCalendarUi
 * calls replace it. applyFilterTags reads whatever uiState holds at call time, so it does nothing
 * until a calendar has been loaded or set.
 */
package com.dorroro.adaptativealarm.ui.editalarm

import G9.b0_2
import androidx.lifecycle.SavedStateHandle
import androidx.lifecycle.viewModelScope
import com.dorroro.adaptativealarm.WakeMeUpApplication
import com.dorroro.adaptativealarm.model.entity.Alarm
import com.dorroro.adaptativealarm.model.entity.CalendarType
import com.dorroro.adaptativealarm.ui.components.AlarmCalendarUI
import com.dorroro.adaptativealarm.ui.components.UiState
import kotlinx.coroutines.flow.Flow
import kotlinx.coroutines.flow.MutableStateFlow
import kotlinx.coroutines.flow.StateFlow
import kotlinx.coroutines.flow.combineTransform
import kotlinx.coroutines.launch
import logging.Logger
import provider.AlarmCalendarFlowProvider
import provider.CalendarsFlowProvider
import state.Loaded

/**
 * This implementation of [EditAlarmBaseViewModel] adds a calendar, with its include and exclude filter tags,
 * to the edited alarm.
 */
class AddCalendarViewModel(savedStateHandle: SavedStateHandle, application: WakeMeUpApplication) :
    EditAlarmBaseViewModel(savedStateHandle, application) {
    companion object

    /**
     * This argument is required: checkNotNull throws if the key is missing, so the view model
     * cannot be built without it.
     */
    private val alarmCalendarId: Long = checkNotNull(savedStateHandle.get<Long>("alarm_calendar_id"))
    /**
     * A missing type key falls back to ALARM_CALENDAR's code, and a null result from fromCode
     * makes checkNotNull throw.
     */
    private val calendarType: CalendarType = checkNotNull(
        CalendarType.fromCode(savedStateHandle.get<Int>("alarm_calendar_type") ?: CalendarType.ALARM_CALENDAR.code)
    )

    /**
     * Holds the calendar being edited. It stays null until a loaded state or an updateCalendarUi
     * call sets it.
     */
    private val uiState = MutableStateFlow<AlarmCalendarUI?>(null)
    val uiStateFlow: StateFlow<AlarmCalendarUI?> = uiState


    fun applyFilterTags(tags: String, excludingTags: String) {
        // Nothing is saved while no calendar is held.
        val alarmCalendar = uiStateFlow.value ?: return
        applyToAlarm(true) { alarm ->
            AlarmCalendarUI.toAlarmCalendar(alarmCalendar).let { newAc ->
                newAc.alarmId = alarmId
                // Both tag strings are trimmed and then parsed the same way, one for included tags
                // and one for excluded tags.
                newAc.filterTag = calendarRepository.parseTags(tags.trim())
                newAc.excludingFilterTag = calendarRepository.parseTags(excludingTags.trim())
                alarmCalendarDao.insert(newAc)
            }

            alarmRepository.save(alarm)
            true
        }
    }

    fun loadCalendarData() {
        viewModelScope.launch(b0_2.b()) {
            Logger.log("cc:AddCalendar", "Loading calendar data")
            calendarRepository.loadCalendars("NONE")
        }
    }

    fun updateCalendarUi(alarmCalendarUI: AlarmCalendarUI) {
        uiState.value = alarmCalendarUI
    }

    override fun createAlarmFlow(): Flow<Alarm?> =
        AlarmCalendarFlowProvider(getApplication(), calendarRepository).create(
            alarmCalendarId,
            calendarType,
            alarmSource
        )

    override fun createUiStateFlow(): Flow<UiState> {
        return combineTransform(
            CalendarsFlowProvider(calendarRepository, alarmCalendarDao).create(alarmCalendarId, calendarType),
            uiState
        ) { state, calendarUI ->
            // Any state other than a loaded one is shown as idle
            val loaded = (state as? Loaded) ?: run {
                // The early return skips emitting the raw state, so non-loaded states reach the UI
                // only as Idle.
                emit(UiState.Idle)
                return@combineTransform
            }

            // Loaded state: fill the calendar UI if it is not set yet
            if (loaded.calendar != null && calendarUI == null) {
                // Only the first load fills uiState, so later loaded emissions do not overwrite
                // user edits. Writing uiState makes the combine run again with the new value.
                uiState.value = loaded.calendar
            }

            emit(state)
        }
    }
}
