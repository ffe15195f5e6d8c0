package app.theme

import graphics.ColorValue

/** The watch's colours for a screen without an alarm card: light text on a dark background. */
object ThemeProvider {
    class Theme(private val timerText: ColorValue, val backgroundDark: ColorValue) {
        fun getColorTimerText(): ColorValue = timerText
    }

    private val theme = Theme(ColorValue(0xFFFFFFFF), ColorValue(0xFF000000))

    fun provide(): Theme = theme
}
