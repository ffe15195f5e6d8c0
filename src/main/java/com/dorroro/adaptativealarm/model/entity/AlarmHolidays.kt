package com.dorroro.adaptativealarm.model.entity

import android.content.Context
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.withContext
import utils.AlarmDaoProvider
import java.util.Calendar

/**
 * A period in which the alarm does not ring: from the start day to the end day, both included.
 * A period with no end (end fields at -1) is the alarm's stop date: it never rings again from the
 * start day on.
 */
class AlarmHolidays() {
    var id: Long? = null
    var startDayOfMonth: Int = 0
    var startMonth: Int = 0
    var startYear: Int = 0
    var endDayOfMonth: Int = -1
    var endMonth: Int = -1
    var endYear: Int = -1
    var alarmId: Long? = null

    constructor(start: Calendar, end: Calendar?, alarmId: Long?) : this() {
        startDayOfMonth = start.get(Calendar.DAY_OF_MONTH)
        startMonth = start.get(Calendar.MONTH)
        startYear = start.get(Calendar.YEAR)
        if (end != null) {
            endDayOfMonth = end.get(Calendar.DAY_OF_MONTH)
            endMonth = end.get(Calendar.MONTH)
            endYear = end.get(Calendar.YEAR)
        }
        this.alarmId = alarmId
    }

    /** Marked in the edit screen, deleted when the alarm is saved. */
    var isSetForDeletion = false
        private set

    fun setForDeletion() { isSetForDeletion = true }

    fun cancelDeletion() { isSetForDeletion = false }

    /** A period with no end: the alarm's stop date. */
    val isStopDate: Boolean get() = endYear < 0

    /** The start day at 00:00. */
    val startTime: Calendar
        get() = dayStart(startYear, startMonth, startDayOfMonth)

    /** The end day at 00:00, or null for a stop date. */
    val endTime: Calendar?
        get() = if (endYear < 0) null else dayStart(endYear, endMonth, endDayOfMonth)

    companion object {
        const val INVALID_ID = -1L

        private fun dayStart(year: Int, month: Int, day: Int) = Calendar.getInstance().apply {
            clear()
            set(year, month, day)
        }

        /**
         * Stores a new period of the alarm.
         */
        suspend fun addHoliday(context: Context, holiday: AlarmHolidays) = withContext(Dispatchers.IO) {
            holiday.id = AlarmDaoProvider.getHolidaysDao(context).insert(holiday)
        }
    }
}
