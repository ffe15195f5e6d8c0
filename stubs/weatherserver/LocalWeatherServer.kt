package weatherserver

import com.google.gson.JsonArray
import com.google.gson.JsonObject
import com.sun.net.httpserver.HttpExchange
import com.sun.net.httpserver.HttpServer
import java.net.InetSocketAddress
import java.util.Calendar
import kotlin.math.abs
import kotlin.math.sin

/**
 * Stand-in for the weather web service (the Visual Crossing "timeline" API), which can't be
 * reached from here. It runs on this machine; the app reaches it through the weather server
 * setting (SettingsRepository.weatherServerUrl). For
 * `GET /VisualCrossingWebServices/rest/services/timeline/<latitude>,<longitude>?unitGroup=metric|us`
 * it answers a forecast of 7 days of 24 hours, computed from the place and the hour: warmer near
 * the equator and in the afternoon; rain, clouds or clear sky by the day and the longitude.
 */
class LocalWeatherServer(port: Int = 8642) {
    private val server = HttpServer.create(InetSocketAddress("127.0.0.1", port), 0).apply {
        createContext(PATH) { exchange -> answer(exchange) }
    }

    val port: Int get() = server.address.port

    fun start() = apply { server.start() }

    fun stop() = server.stop(0)

    private fun answer(exchange: HttpExchange) {
        // Only a numeric latitude,longitude pair is accepted and no key parameter is checked,
        // whereas the real timeline API also resolves addresses and place names and rejects
        // requests that lack a valid key.
        val place = exchange.requestURI.path.removePrefix(PATH).split(",").mapNotNull { it.toDoubleOrNull() }
        val body = if (place.size == 2) forecast(place[0], place[1], exchange.requestURI.query.orEmpty().contains("unitGroup=us")).toString()
            else """{"error":"expected $PATH<latitude>,<longitude>"}"""
        val bytes = body.toByteArray()
        exchange.responseHeaders.add("Content-Type", "application/json")
        exchange.sendResponseHeaders(if (place.size == 2) 200 else 400, bytes.size.toLong())
        exchange.responseBody.use { it.write(bytes) }
    }

    companion object {
        private const val PATH = "/VisualCrossingWebServices/rest/services/timeline/"
        private val SKIES = listOf("clear-day" to "Clear", "partly-cloudy-day" to "Partially cloudy", "rain" to "Rain")

        /** Degrees Celsius at [hour] (0-23) at [latitude]. */
        fun temperature(latitude: Double, hour: Int) = 25 - abs(latitude) / 3 + 6 * sin((hour - 9) * Math.PI / 12)

        fun forecast(latitude: Double, longitude: Double, fahrenheit: Boolean): JsonObject {
            fun degrees(celsius: Double) = if (fahrenheit) celsius * 9 / 5 + 32 else celsius
            val day = Calendar.getInstance().apply {
                set(Calendar.HOUR_OF_DAY, 0); set(Calendar.MINUTE, 0); set(Calendar.SECOND, 0); set(Calendar.MILLISECOND, 0)
            }
            val days = JsonArray()
            // Seven days are built here, while the real timeline API returns 15 days when no dates
            // are given.
            repeat(7) { d ->
                val epoch = day.timeInMillis / 1000
                val (icon, conditions) = SKIES[Math.floorMod(day.get(Calendar.DAY_OF_YEAR) + longitude.toInt(), SKIES.size)]
                val hours = JsonArray()
                for (h in 0..23) hours.add(conditions(epoch + h * 3600, degrees(temperature(latitude, h)), icon, conditions, longitude, epoch))
                days.add(conditions(epoch, degrees(temperature(latitude, 15)), icon, conditions, longitude, epoch).apply {
                    addProperty("tempmax", degrees(temperature(latitude, 15)))
                    addProperty("tempmin", degrees(temperature(latitude, 3)))
                    add("hours", hours)
                })
                day.add(Calendar.DAY_OF_YEAR, 1)
            }
            return JsonObject().apply {
                addProperty("latitude", latitude)
                addProperty("longitude", longitude)
                add("currentConditions", days[0].asJsonObject["hours"].asJsonArray[Calendar.getInstance().get(Calendar.HOUR_OF_DAY)])
                add("days", days)
            }
        }

        private fun conditions(epoch: Long, temp: Double, icon: String, conditions: String, longitude: Double, dayEpoch: Long) = JsonObject().apply {
            addProperty("datetimeEpoch", epoch)
            addProperty("temp", temp)
            addProperty("feelslike", temp - 1)
            // Humidity, pressure and the sunrise and sunset offsets are fixed here, unlike the
            // values the real service reports.
            addProperty("humidity", 60)
            addProperty("precipprob", if (icon == "rain") 80 else 10)
            addProperty("windspeed", 10 + abs(longitude) % 10)
            addProperty("winddir", Math.floorMod(longitude.toInt() * 7, 360))
            addProperty("pressure", 1013)
            addProperty("sunriseEpoch", dayEpoch + 6 * 3600)
            addProperty("sunsetEpoch", dayEpoch + 20 * 3600)
            addProperty("conditions", conditions)
            addProperty("icon", icon)
        }

        /** Runs the stand-in on its own: `LocalWeatherServer [port]`. */
        @JvmStatic
        fun main(args: Array<String>) {
            val server = LocalWeatherServer(args.firstOrNull()?.toInt() ?: 8642).start()
            println("Weather stand-in on http://127.0.0.1:${server.port}$PATH")
        }
    }
}
