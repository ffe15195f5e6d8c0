/*
 * Defines the selectable color themes, each bundling a primary color, a darker primary variant, an
 * accent color and a string id. The string id is the key that fromCode looks up, and the primary
 * color lets fromPrimaryColor map a chosen color back to its theme. getThemesPrimaryColors lists
 * colors in declaration order, the same order that fromPrimaryColor and fromCode search, so picker
 * positions and entries line up.
 */
package com.dorroro.adaptativealarm.model

import android.graphics.Color
import androidx.annotation.ColorInt

/**
 * Each color is a packed ARGB int. Every entry passes an eight-digit string whose first two digits
 * are FF, so all colors are fully opaque, and parseColor runs once per entry when the enum
 * initializes.
 */
enum class Theme(@param:ColorInt val primaryColor: Int, @param:ColorInt val primaryColorDark: Int, val themeId: String, @param:ColorInt val colorAccent: Int) {

    RED(Color.parseColor("#FFF44336"), Color.parseColor("#FFB71C1C"), "red", Color.parseColor("#FFD32F2F")),
    PINK(Color.parseColor("#FFE91E63"), Color.parseColor("#FF880E4F"), "pink", Color.parseColor("#FFC2185B")),
    PURPLE(Color.parseColor("#FF9C27B0"), Color.parseColor("#FF4A148C"), "purple", Color.parseColor("#FF7B1FA2")),
    DEEP_PURPLE(Color.parseColor("#FF673AB7"), Color.parseColor("#FF311B92"), "deep_purple", Color.parseColor("#FF512DA8")),
    INDIGO(Color.parseColor("#FF3F51B5"), Color.parseColor("#FF1A237E"), "indigo", Color.parseColor("#FF303F9F")),
    BLUE(Color.parseColor("#FF2196F3"), Color.parseColor("#FF0D47A1"), "blue", Color.parseColor("#FF1976D2")),
    LIGHT_BLUE(Color.parseColor("#FF03A9F4"), Color.parseColor("#FF01579B"), "light_blue", Color.parseColor("#FF0288D1")),
    CYAN(Color.parseColor("#FF00BCD4"), Color.parseColor("#FF006064"), "cyan", Color.parseColor("#FF0097A7")),
    TEAL(Color.parseColor("#FF009688"), Color.parseColor("#FF004D40"), "teal", Color.parseColor("#FF00796B")),
    GREEN(Color.parseColor("#FF4CAF50"), Color.parseColor("#FF1B5E20"), "green", Color.parseColor("#FF388E3C")),
    LIGHT_GREEN(Color.parseColor("#FF8BC34A"), Color.parseColor("#FF33691E"), "light_green", Color.parseColor("#FF689F38")),
    LIME(Color.parseColor("#FFCDDC39"), Color.parseColor("#FF827717"), "lime", Color.parseColor("#FFAFB42B")),
    YELLOW(Color.parseColor("#FFFFEB3B"), Color.parseColor("#FFF57F17"), "yellow", Color.parseColor("#FFFBC02D")),
    AMBER(Color.parseColor("#FFFFC107"), Color.parseColor("#FFFF6F00"), "amber", Color.parseColor("#FFFFA000")),
    ORANGE(Color.parseColor("#FFFF9800"), Color.parseColor("#FFE65100"), "orange", Color.parseColor("#FFF57C00")),
    DEEP_ORANGE(Color.parseColor("#FFFF5722"), Color.parseColor("#FFBF360C"), "deep_orange", Color.parseColor("#FFE64A19")),
    BROWN(Color.parseColor("#FF795548"), Color.parseColor("#FF3E2723"), "brown", Color.parseColor("#FF5D4037")),
    GREY(Color.parseColor("#FF9E9E9E"), Color.parseColor("#FF212121"), "grey", Color.parseColor("#FF616161")),
    /**
     * BLACK and WHITE use a single color for the primary, dark variant and accent alike;
     * isBlackTheme and isWhiteTheme test for exactly these two entries.
     */
    BLACK(Color.parseColor("#FF000000"), Color.parseColor("#FF000000"), "black", Color.parseColor("#FF000000")),
    BLUE_GREY(Color.parseColor("#FF607D8B"), Color.parseColor("#FF263238"), "blue_grey", Color.parseColor("#FF455A64")),
    WHITE(Color.parseColor("#FFFFFFFF"), Color.parseColor("#FFFFFFFF"), "white", Color.parseColor("#FFFFFFFF")),

    RED_PASTEL(Color.parseColor("#FFff6961"), Color.parseColor("#FFC02119"), "red_pastel", Color.parseColor("#FFE6443B")),
    ORANGE_PASTEL(Color.parseColor("#FFffb347"), Color.parseColor("#FFBB7109"), "orange_pastel", Color.parseColor("#FFF0971A")),
    PINK_PASTEL(Color.parseColor("#FFF09D9D"), Color.parseColor("#FFA33737"), "pink_pastel", Color.parseColor("#FFC86464")),
    /**
     * Here and in the next two entries the entry name differs from its themeId, which lacks the
     * doubled PASTEL; fromCode accepts only the id string, never the entry name.
     */
    LIGHT_BLUE_PASTEL_PASTEL(Color.parseColor("#FFaec6cf"), Color.parseColor("#FF4F7B8C"), "light_blue_pastel", Color.parseColor("#FF7B9EAB")),
    LIGHT_GREEN_PASTEL_PASTEL(Color.parseColor("#FF77dd77"), Color.parseColor("#FF32B032"), "light_green_pastel", Color.parseColor("#FF52CA52")),
    YELLOW_PASTEL_PASTEL(Color.parseColor("#FFfdfd96"), Color.parseColor("#FFAFAF34"), "yellow_pastel", Color.parseColor("#FFD6D65E")),
    CARROT_PASTEL(Color.parseColor("#FFFB5814"), Color.parseColor("#FFA03000"), "carrot_pastel", Color.parseColor("#FFCB3D01")),
    BROWN_PASTEL(Color.parseColor("#FF836953"), Color.parseColor("#FF53351B"), "brown_pastel", Color.parseColor("#FF614730")),
    VIOLET_PASTEL(Color.parseColor("#FFb19cd9"), Color.parseColor("#FF674A9E"), "violet_pastel", Color.parseColor("#FF8A70BC")),
    ALIZARIN_PASTEL(Color.parseColor("#FF703A6C"), Color.parseColor("#FF471242"), "alizarin_pastel", Color.parseColor("#FF592454")),
    MIDNIGHT_PASTEL(Color.parseColor("#FF003366"), Color.parseColor("#FF001122"), "midnight_pastel", Color.parseColor("#FF002549")),
    TEAL_PASTEL(Color.parseColor("#FFA0BABD"), Color.parseColor("#FF497B80"), "teal_pastel", Color.parseColor("#FF6E9498")),
    BLUE_GREY_PASTEL(Color.parseColor("#FF9EAEB3"), Color.parseColor("#FF50737E"), "blue_grey_pastel", Color.parseColor("#FF738C94")),
    DARK_BLUE_PASTEL(Color.parseColor("#FF779ecb"), Color.parseColor("#FF346295"), "dark_blue_pastel", Color.parseColor("#FF507CAD"));


    companion object {
        private val TAG = "cc:Theme"

        /**
         * Scans entries for a themeId match and returns INDIGO for a null or unrecognized id. For
         * example, "teal" yields TEAL, but "TEAL" yields INDIGO because the match is
         * case-sensitive.
         */
        fun fromCode(themeId: String?): Theme {
            val theme = INDIGO
            if(themeId!=null) {
                for (candidate in entries) {
                    if (themeId == candidate.themeId) {
                        return candidate
                    }
                }
            }
            return theme
        }

        /**
         * Returns the first entry in declaration order whose primary color equals the given packed
         * int exactly, or null when none matches. A color that differs only in alpha, for example,
         * finds nothing.
         */
        fun fromPrimaryColor(primaryColor: Int): Theme? {
            for (theme in entries) {
                if(primaryColor==theme.primaryColor){
                    return theme
                }
            }
            return null
        }

        /**
         * Index i of the result holds the primary color of the entry with ordinal i, so a picker
         * position maps back to Theme.values()[position].
         */
        fun getThemesPrimaryColors():IntArray{
            var colors = IntArray(Theme.values().size)
            for (i in Theme.values().indices){
                colors[i] = Theme.values()[i].primaryColor
            }
            return colors
        }

        /**
         * Identity comparison is enough here because each enum entry is a single instance.
         */
        fun isBlackTheme(theme: Theme): Boolean {
            return Theme.BLACK === theme
        }

        fun isWhiteTheme(theme: Theme): Boolean {
            return Theme.WHITE === theme
        }
    }

}
