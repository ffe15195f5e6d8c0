/*
 * Ties each night-mode font size choice to a stored code, to fontSizeRes and detailFontSizeRes
 * dimension resources, and to a short label string resource. getFromCode turns a stored code back
 * into an option.
 */
package com.dorroro.adaptativealarm.model

import androidx.annotation.DimenRes
import androidx.annotation.StringRes
import com.dorroro.adaptativealarm.R

internal enum class NightModeFontSizeOption(val code: Int, @DimenRes val fontSizeRes: Int, @DimenRes val detailFontSizeRes: Int, @StringRes val labelResId: Int) {
    SMALLER(0,R.dimen.night_mode_font_size_smaller, R.dimen.night_mode_detail_font_size_smaller, R.string.night_mode_font_size_smaller_short),
    DEFAULT(1,R.dimen.night_mode_font_size_default, R.dimen.night_mode_detail_font_size_default, R.string.night_mode_font_size_default_short),
    BIGGER(2,R.dimen.night_mode_font_size_bigger, R.dimen.night_mode_detail_font_size_bigger, R.string.night_mode_font_size_bigger_short),
    GIANT(3,R.dimen.night_mode_font_size_giant, R.dimen.night_mode_detail_font_size_giant, R.string.night_mode_font_size_giant_short);

    companion object {
        /**
         * Codes 0 to 3 map to SMALLER through GIANT. Any other code, such as -1 or 4, falls back
         * to DEFAULT (code 1), not to the first entry.
         */
        internal fun getFromCode(code: Int): NightModeFontSizeOption {
            return NightModeFontSizeOption.entries.find { it.code == code } ?: DEFAULT
        }
    }
}
