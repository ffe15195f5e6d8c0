package c8

import java.util.Calendar

/**
 * A time of day (or a length) picked by the user: hours and minutes.
 */
class TimeSplit(val hour: Int, val minute: Int) {
    val minutes: Int get() = minute

    /** Today at this time. */
    fun toCalendar(): Calendar = Calendar.getInstance().apply {
        set(Calendar.HOUR_OF_DAY, hour); set(Calendar.MINUTE, minute); set(Calendar.SECOND, 0); set(Calendar.MILLISECOND, 0)
    }
}
