package com.dorroro.adaptativealarm.utils

import android.content.Context
import android.text.format.DateFormat
import com.dorroro.adaptativealarm.model.entity.Alarm
import java.util.Calendar

object AlarmTextFormatter {
    /**
     * Hours and minutes in the device's 12 or 24 hour format.
     */
    fun formatTime(context: Context, timeInMillis: Long): String =
        DateFormat.getTimeFormat(context).format(timeInMillis)

    /**
     * The day the alarm starts from: its beginning date, or today when it has none.
     */
    fun formatNextTrigger(alarm: Alarm, isActive: Boolean): Calendar =
        Calendar.getInstance().apply { if (alarm.beginningTimestamp > 0) timeInMillis = alarm.beginningTimestamp }

    fun formatRecurrence(alarm: Alarm, isActive: Boolean): Calendar = formatNextTrigger(alarm, isActive)

    fun formatTrigger(alarm: Alarm, isActive: Boolean): Calendar = formatNextTrigger(alarm, isActive)
}
