/*
 * Turns a float slider value into an Int for the stored callback, logging the raw value before
 * rounding.
 */
package com.dorroro.adaptativealarm.ui.widgets.nextalarm

import logging.Logger
import kotlin.math.roundToInt

class NextAlarmStepSliderAltChangeLambda(
    private val onValueChange: (Int) -> Unit
) {
    fun onValueChanged(value: Float) {
        Logger.log("cc:NAC", "Changing to $value")
        // roundToInt rounds ties upward, so 3.5f gives 4, and a NaN input makes it throw.
        onValueChange.invoke(value.roundToInt())
    }
}
