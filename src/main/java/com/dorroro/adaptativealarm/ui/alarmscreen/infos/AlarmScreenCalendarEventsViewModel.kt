/*
 * Reads calendar events for the alarm screen on the IO dispatcher. It reads them again on each
 * emission of the inherited repository's preferences, and each result goes into the inherited
 * mutableEvents.
 */
package com.dorroro.adaptativealarm.ui.alarmscreen.infos

import android.app.Application
import androidx.lifecycle.viewModelScope
import calendar.CalendarEventReader
import com.dorroro.adaptativealarm.ui.components.BaseViewModel
import com.dorroro.adaptativealarm.ui.components.CalendarUtils
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.flow.combine
import kotlinx.coroutines.launch
import uistate.CalendarEventsResult

class AlarmScreenCalendarEventsViewModel(
    application: Application
) : BaseViewModel(application) {
    init {
        viewModelScope.launch(Dispatchers.IO) {
            // combine over a single flow maps each preferences value, and the destructuring takes
            // its only element.
            val eventsFlow = combine(repository.preferencesFlow) { (preferences) ->
                val events = CalendarEventReader.readEventsToDisplay(application, preferences)
                CalendarEventsResult(events)
            }
            CalendarUtils.collectFlow(
                eventsFlow
            ) {
                mutableEvents.value = it
            }
        }
    }

    companion object
}
