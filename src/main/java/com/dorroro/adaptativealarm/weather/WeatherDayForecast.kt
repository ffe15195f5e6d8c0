/*
 * Holds a serializable day forecast in which unset numbers keep sentinels: -9999f for measurements
 * and -1 for times and day of year.
 */
package com.dorroro.adaptativealarm.weather

import com.dorroro.adaptativealarm.model.WeatherPictureTheme
import kotlinx.serialization.Serializable

@Serializable
data class WeatherDayForecast(
    val icon: String = WeatherPictureTheme.NA.id,
    val summary: String = "",
    val minTemperature: Float = -9999f,
    val maxTemperature: Float = -9999f,
    val feelsLike: Float = -9999f,
    val wind: Float = -9999f,
    val windDegrees: Float = -9999f,
    val pressure: Float= -9999f,
    val rainChance: Float = -9999f,
    val sunrise: Long = -1,
    val sunset: Long = -1,
    val dayOfYear: Int = -1,
    val timestamp: Long = -1
) {
    /**
     * This is the only sentinel check. It is an exact comparison, so 0f counts as present.
     */
    val hasMinTemperature: Boolean get() = minTemperature != -9999f
}
