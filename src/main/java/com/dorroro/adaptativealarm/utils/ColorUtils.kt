package com.dorroro.adaptativealarm.utils

import android.graphics.Color

/**
 * Colours drawn by the app's own views.
 */
object ColorUtils {
    /** [color] with its alpha scaled by [alpha] (0 to 1). */
    fun applyAlpha(color: Int, alpha: Float): Int =
        Color.argb((Color.alpha(color) * alpha).toInt(), Color.red(color), Color.green(color), Color.blue(color))
}
