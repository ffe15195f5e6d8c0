package weather

import com.dorroro.adaptativealarm.weather.WeatherHourlyForecast
import forecast.ForecastProvider
import settings.SettingsRepository
import java.util.Calendar
import kotlin.math.roundToInt

/** The weather saved for a time, as one line: the forecast's summary and its temperature. */
object WeatherFormatter {
    fun format(preferences: SettingsRepository, time: Calendar) = FormattedWeather(ForecastProvider.hourlyForecast(preferences, time))

    class FormattedWeather(private val forecast: WeatherHourlyForecast) {
        fun text() = if (forecast.hasTemperature()) "${forecast.summary} ${forecast.temperature.roundToInt()}°" else forecast.summary
    }
}
