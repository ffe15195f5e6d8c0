package calendar

import java.util.Calendar
import java.util.GregorianCalendar

/**
 * An alarm's time: a calendar on the minute.
 */
class AlarmCalendar2(timeInMillis: Long = System.currentTimeMillis()) : GregorianCalendar() {
    init {
        this.timeInMillis = timeInMillis
        set(Calendar.SECOND, 0)
        set(Calendar.MILLISECOND, 0)
    }

    constructor(calendar: Calendar) : this(calendar.timeInMillis)
}
