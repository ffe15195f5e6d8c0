package weatherapi

import com.dorroro.adaptativealarm.WakeMeUpApplication
import utils.AlarmDaoProvider
import java.net.HttpURLConnection
import java.net.URL

/**
 * The weather web service's client: it asks the service of the weather server setting for the
 * forecast of a place, in a unit group, and gives its answer as it came.
 */
object WeatherClientProvider {
    fun get() = WeatherClient(AlarmDaoProvider.getPreferences(WakeMeUpApplication.appContext()).weatherServerUrl)

    class WeatherClient(private val serverUrl: String) {
        fun fetchWeather(latitude: Double?, longitude: Double?, unitGroup: String): String {
            val connection = URL(serverUrl.trimEnd('/') +
                "/VisualCrossingWebServices/rest/services/timeline/$latitude,$longitude?unitGroup=$unitGroup&include=days,hours,current")
                .openConnection() as HttpURLConnection
            connection.connectTimeout = 15_000
            connection.readTimeout = 15_000
            return try {
                (if (connection.responseCode == HttpURLConnection.HTTP_OK) connection.inputStream else connection.errorStream)
                    ?.bufferedReader()?.use { it.readText() }.orEmpty()
            } finally {
                connection.disconnect()
            }
        }
    }
}
