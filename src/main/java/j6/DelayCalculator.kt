package j6

import com.dorroro.adaptativealarm.model.entity.Alarm

/** The delay between a calendar event and the ring. */
object DelayCalculator {
    fun delayHours(alarm: Alarm) = alarm.prioritizeCalendarOverTimeHour
    fun delayMinutes(alarm: Alarm) = alarm.prioritizeCalendarOverTimeMinutes
}
