/*
 * Two ways to choose a forecast location, each with a label resource; only GPS sets
 * needsLocationPermission.
 */
package com.dorroro.adaptativealarm.model

import androidx.annotation.StringRes
import com.dorroro.adaptativealarm.R

enum class WeatherForecastLocationMethod(val needsLocationPermission: Boolean, @StringRes val labelId: Int) {
    SEARCH_CITY(false, R.string.pref_alarm_location_method_manual),
    GPS(true, R.string.pref_alarm_location_method_gps)
}
