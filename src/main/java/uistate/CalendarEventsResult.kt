/*
 * Wraps the calendar events to show as a SharingPolicy result.
 */
package uistate

import com.dorroro.adaptativealarm.model.EventsToDisplay
import com.dorroro.adaptativealarm.ui.components.SharingPolicy

class CalendarEventsResult(val events: EventsToDisplay) : SharingPolicy()
