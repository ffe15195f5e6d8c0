/*
 * Fetches the forecast for the saved weather coordinates from the configured weather server and
 * stores it in the settings, reporting the outcome as an UpdateResult. update builds the timeline
 * URL from the server setting, the coordinates and the temperature unit's code, and reads the body
 * only on HTTP 200. It parses the body with Gson, maps every day and every hour into the app's
 * forecast types, and saves both lists in one saveForecasts call. Network and JSON failures are
 * logged and turned into results instead of being thrown.
 */
package weatherupdate

import android.content.Context
import com.dorroro.adaptativealarm.weather.WeatherDayForecast
import com.dorroro.adaptativealarm.weather.WeatherHourlyForecast
import com.dorroro.adaptativealarm.weather.visualcrossing.model.CurrentCondition
import com.dorroro.adaptativealarm.weather.visualcrossing.model.VisualCrossingData
import com.google.gson.Gson
import com.google.gson.JsonParseException
import kotlinx.coroutines.CoroutineScope
import logging.Logger
import results.UpdateResult
import utils.AlarmDaoProvider
import java.io.IOException
import java.net.HttpURLConnection
import java.net.URL
import java.util.Calendar

/**
 * Fetches the forecast of the weather location from the weather web service (its timeline of
 * days and hours) and stores it with the settings.
 */
object WeatherService {
    private const val TAG = "cc:WeatherService"
    private const val TIMEOUT_MS = 15_000

    fun update(context: Context, scope: CoroutineScope): UpdateResult {
        val settings = AlarmDaoProvider.getPreferences(context)
        val latitude = settings.weatherLatitude
        val longitude = settings.weatherLongitude
        // Without a saved location no request is made.
        if (latitude == null || longitude == null) return UpdateResult.NO_LOCATION
        // Trimming the trailing slash makes a server setting that ends in "/" give the same URL as
        // one that does not.
        val url = URL(settings.weatherServerUrl.trimEnd('/') +
            "/VisualCrossingWebServices/rest/services/timeline/$latitude,$longitude?unitGroup=${settings.getTemperatureUnit().code}&include=days,hours,current")
        return try {
            val connection = url.openConnection() as HttpURLConnection
            connection.connectTimeout = TIMEOUT_MS
            connection.readTimeout = TIMEOUT_MS
            val body = try {
                // This return leaves update itself, and the finally block still disconnects first.
                if (connection.responseCode != HttpURLConnection.HTTP_OK) return UpdateResult.NETWORK_ERROR
                connection.inputStream.bufferedReader().use { it.readText() }
            } finally {
                connection.disconnect()
            }
            // Gson gives null for an empty body, and that counts as an invalid answer.
            val data = Gson().fromJson(body, VisualCrossingData::class.java) ?: return UpdateResult.INVALID_ANSWER
            // The service's epoch values are in seconds, so each is multiplied by 1000. For
            // example, a sunriseEpoch of 1700000000 becomes 1700000000000 ms. The hours of all
            // days are flattened into a single list.
            settings.saveForecasts(data.days.map { day ->
                WeatherDayForecast(day.icon, day.condition, day.temperatureMin.orNone(), day.temperatureMax.orNone(),
                    day.feelsLike.orNone(), day.windSpeed.orNone(), day.windDirection.orNone(), day.pressure.orNone(),
                    day.precipitationProbability.orNone(), day.sunriseEpoch * 1000, day.sunsetEpoch * 1000,
                    Calendar.getInstance().apply { timeInMillis = day.dateTimeEpoch * 1000 }.get(Calendar.DAY_OF_YEAR),
                    day.dateTimeEpoch * 1000)
            }, data.days.flatMap { it.hours }.map(::hourly))
            UpdateResult.NO_ERROR
        } catch (e: IOException) {
            Logger.error(TAG, "weather service not reached at $url", e)
            UpdateResult.NETWORK_ERROR
        } catch (e: JsonParseException) {
            Logger.error(TAG, "weather service answer not read", e)
            UpdateResult.INVALID_ANSWER
        }
    }

    /**
     * Maps one hourly condition, with the same seconds-to-milliseconds conversion and missing
     * readings set to the "no data" value.
     */
    private fun hourly(hour: CurrentCondition) = WeatherHourlyForecast(hour.icon, hour.condition, hour.temperature.orNone(),
        hour.feelsLike.orNone(), hour.windSpeed.orNone(), hour.pressure.orNone(), hour.precipitationProbability.orNone(),
        hour.dateTimeEpoch * 1000)

    /** A missing reading keeps the forecasts' "no data" value. */
    private fun Double?.orNone() = this?.toFloat() ?: -9999f
}
