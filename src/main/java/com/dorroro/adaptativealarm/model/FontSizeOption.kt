/*
 * Pairs each stored font size code with a font dimension resource and a night mode detail text
 * dimension resource.
 */
package com.dorroro.adaptativealarm.model

import com.dorroro.adaptativealarm.R

enum class FontSizeOption constructor(val code: Int, val fontSizeRes: Int, val detailFontSizeRes: Int) {
    SMALLER(0, 2131165838, R.dimen.night_mode_detail_text_smaller_font_size),

    DEFAULT(1, 2131165836, R.dimen.night_mode_detail_text_default_font_size),

    BIGGER(2, 2131165835, R.dimen.night_mode_detail_text_bigger_font_size),

    GIANT(3, 2131165837, R.dimen.night_mode_detail_text_giant_font_size);

    companion object {


        /**
         * Codes outside 0 to 3 fall back to DEFAULT, so an unknown stored value still yields a
         * usable size.
         */
        internal fun getFromCode(code: Int): FontSizeOption {
            for (option  in values()) {

                if (option.code == code) {
                    return option
                }

            }

            //Default return
            return DEFAULT
        }
    }
}
