/*
 * Pairs each integer code for a volume-button behavior with a string resource for its label, and
 * falls back to DO_NOTHING for unknown codes.
 */
package com.dorroro.adaptativealarm.model

import androidx.annotation.StringRes
import com.dorroro.adaptativealarm.R

/**
 * Codes run 0 to 4 in declaration order, so each entry's code equals its ordinal; a code outside
 * that range returns DO_NOTHING.
 */
enum class VolumeButtonAction(val code: Int, @StringRes val labelResId: Int) {
    DO_NOTHING(0, R.string.Do_Nothing),
    DISMISS_UP_SNOOZE_DOWN(1, R.string.Dismiss_Up_Snooze_Down),
    SNOOZE_UP_DISMISS_DOWN(2, R.string.Snooze_Up_Dismiss_Down),
    DIMISS_UP_DOWN(3, R.string.Dismiss_Up_Down),
    SNOOZE_UP_DOWN(4, R.string.Snooze_Up_Down);

    companion object {
        fun fromCode(code: Int): VolumeButtonAction {
            for (action in entries) {
                if (action.code == code) {
                    return action
                }
            }
            return DO_NOTHING
        }
    }
}
