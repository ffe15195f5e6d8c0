package m0

import android.graphics.Color

/** A colour given by its red, green and blue parts, each from 0 to 1. */
data class ColorSpec(val red: Float, val green: Float, val blue: Float) {
    fun toArgb(): Int = Color.rgb(red, green, blue)

    companion object {
        fun of(red: Float, green: Float, blue: Float) = ColorSpec(red, green, blue)
    }
}
