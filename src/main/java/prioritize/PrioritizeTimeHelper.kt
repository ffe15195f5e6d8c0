package prioritize

import com.dorroro.adaptativealarm.model.entity.Alarm

/** How long before the ring time a calendar event takes over. */
object PrioritizeTimeHelper {
    fun hours(alarm: Alarm) = alarm.prioritizeCalendarOverTimeHour
    fun minutes(alarm: Alarm) = alarm.prioritizeCalendarOverTimeMinutes
}
