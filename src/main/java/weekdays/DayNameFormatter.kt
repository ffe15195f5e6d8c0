package weekdays

import java.text.DateFormatSymbols

/** Names of the days, [day] being a Calendar day (Calendar.SUNDAY = 1). */
object DayNameFormatter {
    fun shortName(day: Int): String = DateFormatSymbols.getInstance().shortWeekdays[day]
    fun longName(day: Int): String = DateFormatSymbols.getInstance().weekdays[day]
}
