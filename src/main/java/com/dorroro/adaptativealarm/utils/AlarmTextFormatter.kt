package com.dorroro.adaptativealarm.utils

import android.content.Context
import android.text.format.DateFormat
import com.dorroro.adaptativealarm.model.WeatherPictureTheme
import com.dorroro.adaptativealarm.model.entity.Alarm
import forecast.ForecastProvider
import utils.AlarmDaoProvider
import java.util.Calendar

object AlarmTextFormatter {
    /**
     * Hours and minutes in the device's 12 or 24 hour format.
     */
    fun formatTime(context: Context, timeInMillis: Long): String =
        DateFormat.getTimeFormat(context).format(timeInMillis)

    fun formatTime(context: Context, time: Calendar): String = formatTime(context, time.timeInMillis)

    /** The weather theme at the alarm's next time, once prepared; null when it has no time. */
    fun resolveTheme(context: Context, alarm: Alarm): AlarmWeatherTheme? =
        alarm.calendarSetToDefinedTime?.let { AlarmWeatherTheme(context, it) }

    class AlarmWeatherTheme(private val context: Context, private val time: Calendar) {
        var theme: WeatherPictureTheme? = null
            private set

        /** Reads the theme of the saved hourly forecast that covers the time. */
        fun prepare() {
            theme = WeatherPictureTheme.getFromIconId(ForecastProvider.hourlyForecast(AlarmDaoProvider.getPreferences(context), time).icon)
        }
    }

    /**
     * The day the alarm starts from: its beginning date, or today when it has none.
     */
    fun formatNextTrigger(alarm: Alarm, isActive: Boolean): Calendar =
        Calendar.getInstance().apply { if (alarm.beginningTimestamp > 0) timeInMillis = alarm.beginningTimestamp }

    fun formatRecurrence(alarm: Alarm, isActive: Boolean): Calendar = formatNextTrigger(alarm, isActive)

    fun formatTrigger(alarm: Alarm, isActive: Boolean): Calendar = formatNextTrigger(alarm, isActive)
}
