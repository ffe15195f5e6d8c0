/*
 * Maps icon id strings to weather icons, each carrying the string resource that describes it, and
 * resolves an incoming id through findByIconId, which never returns null and uses NA for anything
 * it cannot match.
 */
package app.weather

import android.text.TextUtils
import com.dorroro.adaptativealarm.R

enum class WeatherIcon(private val iconName: String, private val descriptionResId: Int) {
    CLEAR_DAY(
        "clear-day",
        R.string.clear_day
    ),
    CLEAR_NIGHT(
        "clear-night",
        R.string.clear_night
    ),
    RAIN(
        "rain",
        R.string.rain
    ),
    SNOW(
        "snow",
        R.string.snow
    ),
    SLEET(
        "sleet",
        R.string.sleet
    ),
    WIND(
        "wind",
        R.string.wind
    ),
    FOG(
        "fog",
        R.string.fog
    ),
    CLOUDY(
        "cloudy",
        R.string.cloudy
    ),
    PARTLY_CLOUDY_DAY(
        "partly-cloudy-day",
        R.string.partly_cloudy_day
    ),
    PARTLY_CLOUDY_NIGHT(
        "partly-cloudy-night",
        R.string.partly_cloudy_night
    ),
    HAIL(
        "hail",
        R.string.hail
    ),
    THUNDERSTORM(
        "thunderstorm",
        R.string.thunderstorm
    ),
    TORNADO(
        "tornado",
        R.string.tornado
    ),
    NA(
        "na",
        R.string.na
    );

    companion object {

        fun findByIconId(iconId: String): WeatherIcon {
            val weatherIcon = when {
                // An empty id goes straight to NA without scanning the constants.
                TextUtils.isEmpty(iconId) -> {
                    NA
                }
                else -> {
                    // Matching is exact and case-sensitive, so "Rain" or "rain " does not match
                    // RAIN and falls back to NA; the iconName values are distinct, so firstOrNull
                    // finds at most one.
                    values().firstOrNull { it.iconName == iconId } ?: NA
                }
            }

            return weatherIcon
        }
    }
}
