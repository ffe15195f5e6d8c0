/*
 * Describes the alarm screen layouts by orientation, picture requirement, title, blur support,
 * rotation angle for a rotated picture and long-press support, keyed by a stored integer code.
 */
package com.dorroro.adaptativealarm.model

import com.dorroro.adaptativealarm.R

enum class AlarmScreenLayout(val code: Int, val isPortrait: Boolean, val pictureIsMandatory: Boolean, val titleResId: Int, val allowBlur: Boolean, val angleIfRotatedPicture: Float, val allowLongPress: Boolean) {
    STANDARD_PORTRAIT(STANDARD_PORTRAIT_CODE, true, false, R.string.alarim_screen_layout_standard_portrait, true, 90.0f, false),
    STANDARD_LANDSCAPE(STANDARD_LANDSCAPE_CODE, false, false, R.string.alarim_screen_layout_standard_landscape,true, 270.0f, false),
    CRESCENTO(4, true, true, R.string.alarim_screen_layout_crescento, true, 90.0f, false),
    SMALL_PICTURE(5, true, true, R.string.alarim_screen_layout_small_picture, false, 90.0f, false);

    companion object {
        /**
         * Codes 2 and 3 have no entry here, so they fall back to STANDARD_PORTRAIT, like any other
         * unmatched code.
         */
        fun fromCode(code: Int): AlarmScreenLayout = values().find { it.code == code } ?: STANDARD_PORTRAIT
    }
}
