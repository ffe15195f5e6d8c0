/*
 * Pairs each fullscreen mode with a stored integer code and a string resource describing it.
 */
package com.dorroro.adaptativealarm.model

import androidx.annotation.StringRes
import com.dorroro.adaptativealarm.R

enum class FullscreenStatus(val code: Int, @StringRes val descriptionRes: Int) {
    STANDARD_BEHAVIOR(0, R.string.fullscreen_standard_behavior),
    FORCE_FULLSCREEN(1, R.string.fullscreen_force_fullscreen),
    BLOCK_FULLSCREEN(2, R.string.fullscreen_block_fullscreen);

    companion object {
        /**
         * A null or unmatched code yields STANDARD_BEHAVIOR, because no entry's non-null code
         * equals null.
         */
        fun fromCode(code: Int?): FullscreenStatus {
            return FullscreenStatus.entries.find { it.code == code } ?: STANDARD_BEHAVIOR
        }
    }
}
