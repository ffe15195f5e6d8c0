/*
 * Top-level shape of the parsed response: the coordinates, a CurrentCondition snapshot and the
 * list of Days, each read from its JSON key.
 */
package com.dorroro.adaptativealarm.weather.visualcrossing.model

import com.google.gson.annotations.SerializedName

data class VisualCrossingData(
    @SerializedName("latitude") val latitude: Double,
    @SerializedName("longitude") val longitude: Double,
    @SerializedName("currentConditions")  val currentCondition : CurrentCondition,
    @SerializedName("days") val days: List<Days>,
    ) {
}
