package palette

import androidx.palette.graphics.Palette

/**
 * The colours found in a picture, each with a colour for text over it.
 */
class ColorPalette(private val palette: Palette) {
    class Swatch(private val swatch: Palette.Swatch) {
        fun color(): Int = swatch.rgb
        fun alternateColor(): Int = swatch.titleTextColor
    }

    fun swatches(): List<Swatch> = palette.swatches.map { Swatch(it) }
}
