package com.dorroro.adaptativealarm.model

/*
 * object to manage brightness
 */
data class AlarmBrightness(
    val type: BrightnessType,
    val companionValue: Int = 0
)
