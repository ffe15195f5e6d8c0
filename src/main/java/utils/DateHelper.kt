/*
 * Finds the next midnight in the default time zone: 23:10 gives 00:00 of the next day, and 00:00
 * itself moves a full day on.
 */
package utils

import java.util.Calendar
import java.util.Date

object DateHelper {
    /** The next midnight after [date]. */
    fun nextDayChangeDate(date: Date): Date = Calendar.getInstance().apply {
        time = date
        add(Calendar.DAY_OF_YEAR, 1)
        set(Calendar.HOUR_OF_DAY, 0); set(Calendar.MINUTE, 0); set(Calendar.SECOND, 0); set(Calendar.MILLISECOND, 0)
    }.time
}
