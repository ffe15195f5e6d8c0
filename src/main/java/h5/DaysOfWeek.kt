package h5

import java.util.Calendar

/**
 * The days on which an alarm repeats, one bit per day, indexed by the Calendar constants
 * (Calendar.SUNDAY = 1 ... Calendar.SATURDAY = 7). The stored value is the bit mask.
 */
data class DaysOfWeek(var coded: Int = 0) {

    fun isDayEnabled(day: Int): Boolean = coded and bit(day) != 0

    fun setDaysOfWeek(enabled: Boolean, vararg days: Int) {
        for (day in days) {
            coded = if (enabled) coded or bit(day) else coded and bit(day).inv()
        }
    }

    fun countEnabledDays(): Int = Integer.bitCount(coded and ALL_DAYS)

    /**
     * Days from [from] (not included) to the next enabled day, 1..7, or -1 when no day is set.
     */
    fun daysUntilNextEnabled(from: Calendar): Int {
        val today = from.get(Calendar.DAY_OF_WEEK)
        for (offset in 1..7) {
            if (isDayEnabled((today - 1 + offset) % 7 + 1)) return offset
        }
        return -1
    }

    companion object {
        private const val ALL_DAYS = 0x7F

        private fun bit(day: Int) = 1 shl (day - Calendar.SUNDAY)

        /**
         * Monday to Friday.
         */
        fun defaultDays() = DaysOfWeek().apply {
            setDaysOfWeek(true, Calendar.MONDAY, Calendar.TUESDAY, Calendar.WEDNESDAY, Calendar.THURSDAY, Calendar.FRIDAY)
        }
    }
}
