package utils

import android.content.Context
import android.text.format.DateFormat
import com.dorroro.adaptativealarm.R
import java.util.Calendar

object StringUtils {
    fun formatTime(context: Context, calendar: Calendar): String =
        DateFormat.getTimeFormat(context).format(calendar.time)

    fun formatCalendar(context: Context, calendar: Calendar): String =
        DateFormat.getMediumDateFormat(context).format(calendar.time) + " " + formatTime(context, calendar)

    /**
     * With a string array (alarm_set): how long until the alarm rings, such as "Alarm set for 9
     * hours and 30 minutes from now". With a string: the alarm's time in that date pattern.
     */
    fun formatAlarmTime(context: Context, timeInMillis: Long, resId: Int): String {
        val res = context.resources
        if (res.getResourceTypeName(resId) != "array") {
            return DateFormat.format(res.getString(resId), timeInMillis).toString()
        }
        val totalMinutes = ((timeInMillis - System.currentTimeMillis() + 59_999) / 60_000).coerceAtLeast(0)
        val days = (totalMinutes / (24 * 60)).toInt()
        val hours = (totalMinutes / 60 % 24).toInt()
        val minutes = (totalMinutes % 60).toInt()
        val index = (if (days > 0) 4 else 0) + (if (hours > 0) 2 else 0) + (if (minutes > 0) 1 else 0)
        return String.format(res.getStringArray(resId)[index],
            res.getQuantityString(R.plurals.days, days, days),
            res.getQuantityString(R.plurals.hours, hours, hours),
            res.getQuantityString(R.plurals.minutes, minutes, minutes))
    }
}
