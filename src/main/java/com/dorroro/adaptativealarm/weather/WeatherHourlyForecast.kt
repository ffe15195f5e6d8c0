/*
 * Serializable hourly forecast entry; numeric fields default to -9999f and the timestamp to -1
 * when a value is absent.
 */
package com.dorroro.adaptativealarm.weather

import com.dorroro.adaptativealarm.model.WeatherPictureTheme
import kotlinx.serialization.Serializable

@Serializable
data class WeatherHourlyForecast(
    val icon: String = WeatherPictureTheme.NA.id, val summary: String = "",
    val temperature: Float = -9999f, val feelsLike: Float = -9999f,
    val wind: Float = -9999f,
    val pressure: Float = -9999f,
    val rainChance: Float = -9999f,
    val timestamp: Long = -1
) {
    /**
     * False only when temperature equals the -9999f default exactly.
     */
    fun hasTemperature(): Boolean {
        return !(temperature == -9999f)
    }
}
