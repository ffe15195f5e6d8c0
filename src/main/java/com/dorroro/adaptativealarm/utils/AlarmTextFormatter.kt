package com.dorroro.adaptativealarm.utils

import android.content.Context
import android.text.format.DateFormat

object AlarmTextFormatter {
    /**
     * Hours and minutes in the device's 12 or 24 hour format.
     */
    fun formatTime(context: Context, timeInMillis: Long): String =
        DateFormat.getTimeFormat(context).format(timeInMillis)
}
