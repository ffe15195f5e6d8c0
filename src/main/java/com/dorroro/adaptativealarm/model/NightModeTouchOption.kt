/*
 * Links each night-mode touch choice to a stored code and a label string resource, with
 * getFromCode returning EXIT for unknown codes.
 */
package com.dorroro.adaptativealarm.model

import androidx.annotation.StringRes
import com.dorroro.adaptativealarm.R

internal enum class NightModeTouchOption(val code: Int, @StringRes val labelResId: Int) {
    EXIT(0, R.string.night_mode_touch_exit_long),
    BRIGHTER(1, R.string.night_mode_touch_brighter),
    SHOW(2, R.string.night_mode_touch_show);

    companion object {
        internal fun getFromCode(code: Int): NightModeTouchOption {
            return NightModeTouchOption.entries.find { it.code == code } ?: EXIT
        }
    }
}
