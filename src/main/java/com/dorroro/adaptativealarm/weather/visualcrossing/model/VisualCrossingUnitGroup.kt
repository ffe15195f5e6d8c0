/*
 * Each unit group pairs the code string sent with weather requests with display data. That data is
 * a string resource for its option label, short suffixes for temperature, wind speed and pressure,
 * and a resource for the full temperature name.
 */
package com.dorroro.adaptativealarm.weather.visualcrossing.model

import com.dorroro.adaptativealarm.R

enum class VisualCrossingUnitGroup(val code: String, val labelResiId: Int, val temperatureUnitLabel: String, val windSpeedLabel: String, val pressureUnitLabel: String, val temperatureFullLabel: Int) {
    US("us", R.string.theme_option_imperial, "F", "mph", "mbar", R.string.temperature_fahrenheit),
    METRIC("metric", R.string.theme_option_international, "C", "km/h", "hPa", R.string.temperature_celsius),
    /**
     * UK mixes Celsius with mph.
     */
    UK("uk", R.string.theme_option_uk, "C", "mph", "mbar", R.string.temperature_celsius),
    BASE("base", R.string.theme_option_scientific, "K", "m/s", "mbar", R.string.temperature_kelvin);


    companion object {
        // Unknown codes fall back to METRIC
        fun fromCode(code: String): VisualCrossingUnitGroup {
            // Matching is exact and case-sensitive, so "US" also yields METRIC. values() builds a
            // new array on each call.
            return values().find { it.code == code } ?: METRIC
        }
    }
}
