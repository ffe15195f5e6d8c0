/*
 * Holds one snapshot of current weather decoded from JSON, with each property bound to its JSON
 * key through Gson's SerializedName, so the Kotlin names can differ from the feed's lowercase
 * keys.
 */
package com.dorroro.adaptativealarm.weather.visualcrossing.model

import com.google.gson.annotations.SerializedName

/**
 * The measurements are nullable Doubles, so callers must handle a missing reading. The epoch
 * times, the condition text and the icon are declared non-null.
 */
data class CurrentCondition(
    @SerializedName("datetimeEpoch") val dateTimeEpoch: Long,
    @SerializedName("temp") val temperature : Double?,
    @SerializedName("feelslike") val feelsLike : Double?,
    @SerializedName("humidity") val humidity : Double?,
    @SerializedName("dew") val dew : Double?,
    @SerializedName("precip") val precipitation : Double?,
    @SerializedName("precipprob") val precipitationProbability : Double?,
    @SerializedName("snow") val snow : Double?,
    @SerializedName("moonphase") val moonPhase : Double?,
    @SerializedName("sunriseEpoch") val sunriseEpoch: Long,
    @SerializedName("sunsetEpoch") val sunsetEpoch: Long,
    @SerializedName("windspeed") val windSpeed : Double?,
    @SerializedName("winddir") val windDirection : Double?,
    @SerializedName("pressure") val pressure : Double?,
    @SerializedName("conditions") val condition: String,
    @SerializedName("icon") val icon: String,
)
