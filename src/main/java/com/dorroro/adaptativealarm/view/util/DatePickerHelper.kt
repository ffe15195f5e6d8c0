package com.dorroro.adaptativealarm.view.util

import android.app.DatePickerDialog
import android.app.TimePickerDialog
import android.content.Context
import android.text.format.DateFormat
import android.text.format.DateUtils
import c8.TimeSplit
import com.dorroro.adaptativealarm.R
import com.dorroro.adaptativealarm.model.entity.Alarm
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

    /**
     * Asks for a day, starting on [defaultDateMillis] (now when 0); [listener] gets the day at 00:00.
     */
    fun showDatePicker(defaultDateMillis: Long, title: Int, context: Context, listener: (Calendar) -> Unit, onCancel: () -> Unit) {
        val start = Calendar.getInstance().apply { if (defaultDateMillis > 0) timeInMillis = defaultDateMillis }
        DatePickerDialog(context, { _, year, month, day ->
            listener(Calendar.getInstance().apply { clear(); set(year, month, day) })
        }, start.get(Calendar.YEAR), start.get(Calendar.MONTH), start.get(Calendar.DAY_OF_MONTH)).apply {
            if (title != 0) setTitle(title)
            setOnCancelListener { onCancel() }
        }.show()
    }

    fun showTimePicker(calendar: Calendar, title: Int, context: Context, listener: (TimeSplit) -> Unit, onCancel: () -> Unit) =
        showTimePicker(calendar.get(Calendar.HOUR_OF_DAY), calendar.get(Calendar.MINUTE), title, context, listener, onCancel)

    /**
     * Asks for a time of day in the device's 12 or 24 hour format.
     */
    fun showTimePicker(hour: Int, minute: Int, title: Int, context: Context, listener: (TimeSplit) -> Unit, onCancel: () -> Unit) =
        showClock(hour, minute, title, context, DateFormat.is24HourFormat(context), listener, onCancel)

    /**
     * Asks for a length in hours and minutes.
     */
    fun showDelayPicker(hours: Int, minutes: Int, title: Int, context: Context, listener: (TimeSplit) -> Unit, onCancel: () -> Unit) =
        showClock(hours, minutes, title, context, true, listener, onCancel)

    private fun showClock(hour: Int, minute: Int, title: Int, context: Context, is24: Boolean, listener: (TimeSplit) -> Unit, onCancel: () -> Unit) {
        TimePickerDialog(context, { _, h, m -> listener(TimeSplit(h, m)) }, hour, minute, is24).apply {
            if (title != 0) setTitle(title)
            setOnCancelListener { onCancel() }
        }.show()
    }

    /** The alarm's time of day. */
    fun formatSchedule(alarm: Alarm, context: Context): CharSequence =
        formatTime(Calendar.getInstance().apply { set(Calendar.HOUR_OF_DAY, alarm.hour); set(Calendar.MINUTE, alarm.minutes) }, context)

    fun formatTime(time: Calendar, context: Context): String = DateFormat.getTimeFormat(context).format(time.time)

    fun formatForEditAlarm(time: Calendar, context: Context): String = formatTime(time, context)

    fun isToday(time: Calendar) = isDaysFromToday(time, 0)

    fun isTomorrow(time: Calendar) = isDaysFromToday(time, 1)

    private fun isDaysFromToday(time: Calendar, days: Int) = Calendar.getInstance().apply { add(Calendar.DAY_OF_YEAR, days) }
        .let { it.get(Calendar.YEAR) == time.get(Calendar.YEAR) && it.get(Calendar.DAY_OF_YEAR) == time.get(Calendar.DAY_OF_YEAR) }

    fun formatDate(context: Context, time: Calendar): String =
        DateUtils.formatDateTime(context, time.timeInMillis, DateUtils.FORMAT_SHOW_DATE or DateUtils.FORMAT_SHOW_YEAR)

    /** "Starts on" and the day the alarm starts from. */
    fun formatStartDate(context: Context, start: Calendar): String =
        context.getString(R.string.alarm_beginning_date, formatDate(context, start))

    fun formatRepeat(context: Context, start: Calendar): String = formatStartDate(context, start)

    fun getBeginningDatePickerHelperFormatWithTrigger(context: Context, start: Calendar): String = formatStartDate(context, start)
}
