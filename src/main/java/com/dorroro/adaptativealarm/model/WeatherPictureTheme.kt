/*
 * Maps a forecast icon string to a set of drawable and color resources for the alarm screen, with
 * one enum constant per supported weather condition. Each constant carries its string id, a
 * background, alarm colors, three sizes of icons in white and black variants, an optional animated
 * icon and an abstract background with its text color and status bar hint. getCurrentWeather asks
 * ForecastProvider for the hourly forecast at the current moment and passes its icon string to
 * getFromIconId. getFromIconId turns any empty or unrecognised string into NA, so callers always
 * get a usable theme. getIcon then picks one icon resource from the chosen constant by size and by
 * screen brightness.
 */
package com.dorroro.adaptativealarm.model

import com.dorroro.adaptativealarm.R
import forecast.ForecastProvider
import settings.SettingsRepository
import java.util.Calendar

/**
 * The id is compared exactly against forecast icon strings, so it must match the text the forecast
 * supplies. The six icon ids are private and are only reachable through getIcon. All Int
 * parameters are Android resource references, not color or pixel values.
 */
enum class WeatherPictureTheme(internal val id: String,
                               val backgroundResource: Int,
                               val alarmColorWithBackground: Int,

                               val inverseAlarmColorWithBackground: Int,

                               private val mediumWhiteIconId: Int,
                               private val mediumBlackIconId: Int,
                               private val bigWhiteIconId: Int,
                               private val bigBlackIconId: Int,
                               private val smallWhiteIconId: Int,
                               private val smallBlackIconId: Int,
                               val animatedWeatherIcon: Int?,
                               val abstractBackground: Int,
                               val abstractBackgroundTextColor: Int,
                               val abstractBackgroundDarkStatusBarIcons: Boolean) {// Should make the status bar icons dark
    CLEAR_DAY(
        "clear-day",
        R.drawable.clear_day,
        R.color.pictureThemeClearDayAlarmColorWithBackground,
        R.color.pictureThemeClearDayInverseAlarmColorWithBackground,
        R.drawable.clear_day_weather_white,
        R.drawable.clear_day_weather,
        R.drawable.clear_day_big_weather_white,
        R.drawable.clear_day_big_weather,
        R.drawable.clear_day_small_weather_white,
        R.drawable.clear_day_small_weather,
        R.drawable.animated_sunny_weather_icon,
        R.drawable.sunny,
        R.color.abstractBkgTextColorBlack,
        true), // should make the status bar icons dark
    /**
     * Every constant takes its two alarm colors from the same pair of clear-day color resources in
     * one order or the other; CLEAR_NIGHT passes them in the reverse order from CLEAR_DAY.
     */
    CLEAR_NIGHT("clear-night",
        R.drawable.clear_night,
        R.color.pictureThemeClearDayInverseAlarmColorWithBackground,
        R.color.pictureThemeClearDayAlarmColorWithBackground,
        R.drawable.clear_night_weather_white,
        R.drawable.clear_night_weather,
        R.drawable.clear_night_big_weather_white,
        R.drawable.clear_night_big_weather,
        R.drawable.clear_night_small_weather_white,
        R.drawable.clear_night_small_weather,
        R.drawable.animated_moon,
        R.drawable.moon,
        R.color.abstractBkgTextColorWhite,
        false), // should make the status bar icons bright
    RAIN("rain",
        R.drawable.rain,
        R.color.pictureThemeClearDayAlarmColorWithBackground,
        R.color.pictureThemeClearDayInverseAlarmColorWithBackground,
        R.drawable.rain_weather_white,
        R.drawable.rain_weather,
        R.drawable.rain_big_weather_white,
        R.drawable.rain_big_weather,
        R.drawable.rain_small_weather_white,
        R.drawable.rain_small_weather,
        R.drawable.animated_rain_weather_icon,
        R.drawable.rainy,
        R.color.abstractBkgTextColorWhite,
        false), // should make the status bar icons bright
    SNOW("snow",
        R.drawable.snow,
        R.color.pictureThemeClearDayInverseAlarmColorWithBackground,
        R.color.pictureThemeClearDayInverseAlarmColorWithBackground,
        R.drawable.snow_weather_white,
        R.drawable.snow_weather,
        R.drawable.snow_big_weather_white,
        R.drawable.snow_big_weather,
        R.drawable.snow_small_weather_white,
        R.drawable.snow_small_weather,
        R.drawable.animated_snow_weather_icon,
        R.drawable.snowy,
        R.color.abstractBkgTextColorBlack,
        true), // should make the status bar icons dark
    WIND("wind",
        R.drawable.wind,
        R.color.pictureThemeClearDayInverseAlarmColorWithBackground,
        R.color.pictureThemeClearDayAlarmColorWithBackground,
        R.drawable.wind_weather_white,
        R.drawable.wind_weather,
        R.drawable.wind_big_weather_white,
        R.drawable.wind_big_weather,
        R.drawable.wind_small_weather_white,
        R.drawable.wind_small_weather,
        R.drawable.animated_wind_weather_icon,
        R.drawable.windy,
        R.color.abstractBkgTextColorBlack,
        true), // should make the status bar icons dark
    FOG("fog",
        R.drawable.fog,
        R.color.pictureThemeClearDayInverseAlarmColorWithBackground,
        R.color.pictureThemeClearDayAlarmColorWithBackground,
        R.drawable.fog_weather_white,
        R.drawable.fog_weather,
        R.drawable.fog_big_weather_white,
        R.drawable.fog_big_weather,
        R.drawable.fog_small_weather_white,
        R.drawable.fog_small_weather,
        R.drawable.animated_fog_icon,
        R.drawable.foggy,
        R.color.abstractBkgTextColorBlack,
        true), // should make the status bar icons dark
    CLOUDY("cloudy",
        R.drawable.cloudy,
        R.color.pictureThemeClearDayInverseAlarmColorWithBackground,
        R.color.pictureThemeClearDayAlarmColorWithBackground,
        R.drawable.cloudy_weather_white,
        R.drawable.cloudy_weather,
        R.drawable.cloudy_big_weather_white,
        R.drawable.cloudy_big_weather,
        R.drawable.cloudy_small_weather_white,
        R.drawable.cloudy_small_weather,
        R.drawable.animated_cloudy_weather_icon,
        R.drawable.clouds,
        R.color.abstractBkgTextColorBlack,
        true), // should make the status bar icons dark
    PARTLY_CLOUDY_DAY("partly-cloudy-day",
        R.drawable.partly_cloudy_day,
        R.color.pictureThemeClearDayAlarmColorWithBackground,
        R.color.pictureThemeClearDayAlarmColorWithBackground,
        R.drawable.partly_cloudy_day_weather_white,
        R.drawable.partly_cloudy_day_weather,
        R.drawable.partly_cloudy_day_big_weather_white,
        R.drawable.partly_cloudy_day_big_weather,
        R.drawable.partly_cloudy_day_small_weather_white,
        R.drawable.partly_cloudy_day_small_weather,
        R.drawable.animated_partly_cloudy_weather_icon,
        R.drawable.partly_cloudy_day,
        R.color.abstractBkgTextColorBlack,
        true), // should make the status bar icons dark
    PARTLY_CLOUDY_NIGHT("partly-cloudy-night",
        R.drawable.partly_cloudy_night,
        R.color.pictureThemeClearDayInverseAlarmColorWithBackground,
        R.color.pictureThemeClearDayAlarmColorWithBackground,
        R.drawable.partly_cloudy_night_weather_white,
        R.drawable.partly_cloudy_night_weather,
        R.drawable.partly_cloudy_night_big_weather_white,
        R.drawable.partly_cloudy_night_big_weather,
        R.drawable.partly_cloudy_night_small_weather_white,
        R.drawable.partly_cloudy_night_small_weather,
        R.drawable.animated_party_cloudy_moon,
        R.drawable.moon_and_cloud,
        R.color.abstractBkgTextColorWhite,
        false), // should make the status bar icons bright
    /**
     * NA is the fallback that getFromIconId returns for empty or unknown ids. It is the only
     * constant whose animatedWeatherIcon is null, so code that reads that property must handle
     * null. It uses the sky drawable as both its background and its abstract background.
     */
    NA("na",
        R.drawable.sky,
        R.color.pictureThemeClearDayInverseAlarmColorWithBackground,
        R.color.pictureThemeClearDayAlarmColorWithBackground,
        R.drawable.na_weather_white,
        R.drawable.na_weather,
        R.drawable.na_big_weather_white,
        R.drawable.na_big_weather,
        R.drawable.na_small_weather_white,
        R.drawable.na_small_weather,
        null,
        R.drawable.sky,
        R.color.abstractBkgTextColorBlack,
        true); // should make the status bar icons dark

    /**
     * Each size selects one of the three white/black icon pairs held by every constant.
     */
    enum class IconSize {
        SMALL,
        MEDIUM,
        BIG
    }

    /**
     * A white screen gets the black variant and a dark screen gets the white one, so the icon
     * contrasts with the screen behind it. For example, RAIN.getIcon(true, IconSize.BIG) returns
     * rain_big_weather, and RAIN.getIcon(false, IconSize.SMALL) returns rain_small_weather_white.
     */
    fun getIcon(whiteScreen: Boolean, iconSize: IconSize): Int {

        return when (iconSize) {
            IconSize.SMALL -> if (whiteScreen) smallBlackIconId else smallWhiteIconId
            IconSize.MEDIUM -> if (whiteScreen) mediumBlackIconId else mediumWhiteIconId
            IconSize.BIG -> if (whiteScreen) bigBlackIconId else bigWhiteIconId
        }
    }

    companion object {

        /**
         * Calendar.getInstance() gives the current instant in the device's default time zone, so
         * the forecast looked up is the one for now. Any icon string the enum does not know
         * becomes NA.
         */
        fun getCurrentWeather(userPreferences: SettingsRepository): WeatherPictureTheme {
            val weather = ForecastProvider.hourlyForecast(userPreferences, Calendar.getInstance())
            return getFromIconId(weather.icon)
        }

        /**
         * Matching is exact and case-sensitive, so "Clear-Day" or "rain " yields NA rather than a
         * close match. The ids are distinct, so firstOrNull finds at most one constant.
         */
        fun getFromIconId(iconId: String): WeatherPictureTheme {

            // No constant has an empty id, so this check only skips the scan; the result for an
            // empty string would be NA either way.
            if (iconId.isEmpty())
                return NA

            return entries.firstOrNull { it.id == iconId } ?: NA
        }
    }
}
