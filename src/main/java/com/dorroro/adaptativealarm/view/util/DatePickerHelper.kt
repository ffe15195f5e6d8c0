package com.dorroro.adaptativealarm.view.util

import android.content.Context
import android.text.format.DateUtils
import java.util.Calendar

object DatePickerHelper {
    /**
     * The day of an alarm: "Today", "Tomorrow", or the weekday and date.
     */
    fun formatAlarmDate(context: Context, time: Calendar): String {
        val today = Calendar.getInstance()
        val days = daysBetween(today, time)
        return when (days) {
            0 -> context.getString(com.dorroro.adaptativealarm.R.string.alarm_today)
            1 -> context.getString(com.dorroro.adaptativealarm.R.string.alarm_tomorrow)
            else -> DateUtils.formatDateTime(context, time.timeInMillis,
                DateUtils.FORMAT_SHOW_WEEKDAY or DateUtils.FORMAT_SHOW_DATE or DateUtils.FORMAT_ABBREV_ALL)
        }
    }

    private fun daysBetween(from: Calendar, to: Calendar): Int {
        val a = (from.clone() as Calendar).apply { set(Calendar.HOUR_OF_DAY, 12); set(Calendar.MINUTE, 0) }
        val b = (to.clone() as Calendar).apply { set(Calendar.HOUR_OF_DAY, 12); set(Calendar.MINUTE, 0) }
        return Math.round((b.timeInMillis - a.timeInMillis) / (24.0 * 3600 * 1000)).toInt()
    }
}
