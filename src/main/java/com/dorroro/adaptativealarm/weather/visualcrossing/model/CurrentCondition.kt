package com.dorroro.adaptativealarm.weather.visualcrossing.model

import I8.c_2

/**
 * Numeric readings are nullable, but the three epoch times, condition and icon are not, so callers
 * must handle each missing reading yet can read those directly.
 */
data class CurrentCondition(
    @c_2("datetimeEpoch") val dateTimeEpoch: Long,
    @c_2("temp") val temperature : Double?,
    @c_2("feelslike") val feelsLike : Double?,
    @c_2("humidity") val humidity : Double?,
    @c_2("dew") val dew : Double?,
    @c_2("precip") val precipitation : Double?,
    @c_2("precipprob") val precipitationProbability : Double?,
    @c_2("snow") val snow : Double?,
    @c_2("moonphase") val moonPhase : Double?,
    @c_2("sunriseEpoch") val sunriseEpoch: Long,
    @c_2("sunsetEpoch") val sunsetEpoch: Long,
    @c_2("windspeed") val windSpeed : Double?,
    @c_2("winddir") val windDirection : Double?,
    @c_2("pressure") val pressure : Double?,
    @c_2("conditions") val condition: String,
    @c_2("icon") val icon: String,
)
