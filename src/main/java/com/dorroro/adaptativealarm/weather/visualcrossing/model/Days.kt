/*
 * Describes one day of the parsed weather response. Gson fills each property from the JSON key
 * named in its @SerializedName, so the Kotlin names can differ from the keys. The day's hourly
 * entries reuse the CurrentCondition type.
 */
package com.dorroro.adaptativealarm.weather.visualcrossing.model

import com.google.gson.annotations.SerializedName

/**
 * Measurements are nullable Doubles, so a reading missing from the JSON becomes null. The date,
 * sunrise and sunset epochs and the condition and icon text are declared non-null.
 */
data class Days(
    @SerializedName("datetimeEpoch") val dateTimeEpoch: Long,
    @SerializedName("temp") val temperature: Double?,
    @SerializedName("tempmin") val temperatureMin: Double?,
    @SerializedName("tempmax") val temperatureMax: Double?,
    @SerializedName("feelslike") val feelsLike: Double?,
    @SerializedName("feelslikemin") val feelsLikeMin: Double?,
    @SerializedName("feelslikemax") val feelsLikeMax: Double?,
    @SerializedName("humidity") val humidity: Double?,
    @SerializedName("dew") val dew: Double?,
    @SerializedName("precip") val precipitation: Double?,
    @SerializedName("precipprob") val precipitationProbability: Double?,
    @SerializedName("snow") val snow: Double?,
    @SerializedName("moonphase") val moonPhase: Double?,
    @SerializedName("sunriseEpoch") val sunriseEpoch: Long,
    @SerializedName("sunsetEpoch") val sunsetEpoch: Long,
    @SerializedName("windspeed") val windSpeed: Double?,
    @SerializedName("winddir") val windDirection: Double?,
    @SerializedName("pressure") val pressure: Double?,
    @SerializedName("conditions") val condition: String,
    @SerializedName("icon") val icon: String,
    @SerializedName("hours") val hours: List<CurrentCondition>,

    )
