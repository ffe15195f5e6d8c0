package com.dorroro.adaptativealarm.presentation.timers

import android.content.Context
import android.util.AttributeSet
import android.widget.NumberPicker

/**
 * A picker of one part of a timer's length, from 0 to its tag (59 without one).
 */
class DurationPicker(context: Context, attrs: AttributeSet?) : NumberPicker(context, attrs) {
    init {
        minValue = 0
        maxValue = (tag as? String)?.toIntOrNull() ?: 59
    }
}
