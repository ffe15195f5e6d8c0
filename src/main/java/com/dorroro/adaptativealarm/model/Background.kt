/*
 * Enumerates the kinds of alarm background, each with a stored integer code, a description string
 * resource and flags for premium access, for showing a picture and for letting the user choose its
 * content. fromCode turns a stored code back into an entry and never fails.
 */
package com.dorroro.adaptativealarm.model

import androidx.annotation.StringRes
import com.dorroro.adaptativealarm.R

enum class Background(val code : Int,
                      @StringRes val descriptionResId : Int,
                      val isPremiumOrAdsBackground: Boolean,
                      val isPremiumOnlyBackground: Boolean,
                      val isAPicture : Boolean,
                      val canChooseBackground : Boolean )
{
    /**
     * NOT_SET reuses the simple color description and is returned by fromCode only for -1.
     */
    NOT_SET(-1, R.string.background_simple_color, false, false, false, false),
    SIMPLE_COLOR(0, R.string.background_simple_color, false, false, false, false),
    PICTURE(1, R.string.background_picture, false, false, true, true),
    WEATHER(2, R.string.background_weather, false, true, true, false ),
    GRADIENT(3, R.string.background_gradient, false, false, false, true),
    ALBUM_ART(5, R.string.background_album_art,  false, false, true, true);

    companion object {
        fun fromCode(mycode : Int) : Background {
            // Code 4 has no entry of its own and maps to a simple color
            if (mycode == 4) {
                return SIMPLE_COLOR
            } else for (backgroundLayout in values()) {
                if (backgroundLayout.code == mycode)
                    return backgroundLayout
            }
            // Unmatched codes fall back to SIMPLE_COLOR, so fromCode(7) gives SIMPLE_COLOR while
            // fromCode(-1) gives NOT_SET.
            return SIMPLE_COLOR
        }
    }

}
