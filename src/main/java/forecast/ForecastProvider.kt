/*
 * Finds the stored forecast for a moment, which defaults to now, or returns an empty forecast when
 * none matches.
 */
package forecast

import com.dorroro.adaptativealarm.weather.WeatherDayForecast
import com.dorroro.adaptativealarm.weather.WeatherHourlyForecast
import settings.SettingsRepository
import java.util.Calendar

/**
 * The stored forecasts at a time (now when none is given); a forecast with no data when none
 * covers it.
 */
object ForecastProvider {
    fun dayForecast(preferences: SettingsRepository, time: Calendar?): WeatherDayForecast {
        val day = time ?: Calendar.getInstance()
        // A daily forecast matches when its timestamp falls on the same year and day of year as
        // the moment, in the default time zone.
        return preferences.dailyForecasts.firstOrNull {
            val start = Calendar.getInstance().apply { timeInMillis = it.timestamp }
            start.get(Calendar.YEAR) == day.get(Calendar.YEAR) && start.get(Calendar.DAY_OF_YEAR) == day.get(Calendar.DAY_OF_YEAR)
        } ?: WeatherDayForecast()
    }

    fun hourlyForecast(preferences: SettingsRepository, time: Calendar?): WeatherHourlyForecast {
        val t = (time ?: Calendar.getInstance()).timeInMillis
        // An hourly stamp matches within the hour ending at t: for 10:30, stamps from 09:30:00.001
        // through 10:30 qualify, and the last one in the list wins.
        return preferences.hourlyForecasts.lastOrNull { it.timestamp in (t - HOUR + 1)..t } ?: WeatherHourlyForecast()
    }

    private const val HOUR = 3600_000L
}
