/*
 * Lists the brightness modes with their stored code and description resource.
 */
package com.dorroro.adaptativealarm.model

import com.dorroro.adaptativealarm.R

enum class BrightnessType(val code : Int, val descResId : Int) {
    STANDARD(0, R.string.brightness_standard),
    PROGRESSIVE(1,R.string.brightness_progressive),
    OVERRIDE(2,R.string.brightness_override);


    companion object {
        /**
         * Scans the entries for a matching code and returns STANDARD for anything else, so
         * fromCode(3) gives STANDARD.
         */
        fun fromCode(code : Int) : BrightnessType {
            for (brightnessType in values()) {
                if (brightnessType.code == code)
                    return brightnessType
            }
            return STANDARD
        }
    }
}
