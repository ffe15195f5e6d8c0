/*
 * Turns the stored string of selected calendar ids into a state of calendar items, and rebuilds
 * and stores that string whenever a calendar is toggled. toggleCalendar marks one calendar in the
 * repository, then updateCalendarSelection derives the new id string from every calendar's checked
 * flag and persists it, which makes calendarsState emit again.
 */
package com.dorroro.adaptativealarm.ui.settings

import A9.h
import G9.b0_2
import android.app.Application
import androidx.lifecycle.viewModelScope
import com.dorroro.adaptativealarm.ui.components.BaseViewModel
import com.dorroro.adaptativealarm.ui.components.CalendarItem
import com.dorroro.adaptativealarm.ui.components.SharingPolicy
import com.dorroro.adaptativealarm.ui.components.toCalendarItems
import data.CalendarsRepository
import kotlinx.coroutines.flow.SharingStarted
import kotlinx.coroutines.flow.combine
import kotlinx.coroutines.flow.stateIn
import kotlinx.coroutines.launch
import kotlinx.coroutines.sync.Mutex
import kotlinx.coroutines.sync.withLock
import kotlinx.coroutines.withContext
import state.SelectionResult
import util.Logger

internal class SettingsCalendarsViewModel(
    application: Application,
    private val calendarsRepository: CalendarsRepository
) : BaseViewModel(application) {

    /**
     * Serializes updateCalendarSelection so that rapid toggles read and write the stored ids one
     * run at a time.
     */
    private val selectionMutex = Mutex()

    /**
     * WhileSubscribed(5000L) keeps the lookup alive for five seconds after the last collector
     * leaves, so a short gap does not restart it.
     */
    val calendarsState = combine<String, SelectionResult>(
        settingsRepository().selectedCalendarIds()
    ) { values ->
        val selected = values[0]
        val calendars = calendarsRepository.getCalendarsByIds(selected)
        val calendarItems = toCalendarItems(calendars)
        SelectionResult(calendarItems.h())
    }.stateIn(
        viewModelScope,
        SharingStarted.WhileSubscribed(5000L),
        SharingPolicy.SharingStartedHelper
    )

    fun toggleCalendar(calendar: CalendarItem, isChecked: Boolean) {
        viewModelScope.launch {
            // The flag is stored before the rebuild because updateCalendarSelection reads all
            // calendars back from the repository.
            calendarsRepository.setCalendarChecked(CalendarItem.toSynchableCalendar(calendar), isChecked)
            updateCalendarSelection()
        }
    }

    private suspend fun updateCalendarSelection() {
        selectionMutex.withLock { withContext(b0_2.b()) {
            val allCalendars = calendarsRepository.getCalendars()
            var first = true
            var hasUnchecked = false
            var hasChecked = false
            var ids = ""
            for (calendar in allCalendars) {
                // A calendar with id 0 is forced unchecked and counts as neither checked nor
                // unchecked, so it never enters the string.
                if (calendar.id == 0L) {
                    calendar.checked = false
                    continue
                }
                // Example: ids 3 and 7 checked and 9 unchecked give 3|7, where the first flag
                // keeps a pipe off the front.
                if (calendar.checked) {
                    if (!first) ids += "|"
                    ids += calendar.id
                    hasChecked = true
                    first = false
                } else {
                    hasUnchecked = true
                }
            }
            // An empty value stands for every calendar, NONE for no calendar at all
            if (!hasUnchecked) {
                ids = ""
            } else if (!hasChecked) {
                ids = "NONE"
            }
            // The write is awaited, so this function returns after the value is persisted.
            withContext(b0_2.b()) {
                Logger.d("cc:SettingsCalendarsVM", "persisting $ids")
                settingsRepository().setSelectedCalendarIds(ids)
            }
        } }
    }

    companion object
}
