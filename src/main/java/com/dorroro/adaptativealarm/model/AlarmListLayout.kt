/*
 * Lists the alarm list layouts, each with a stored integer code, a premium flag, an icon and a
 * title string; fromCode turns a saved code back into its layout.
 */
package com.dorroro.adaptativealarm.model

import com.dorroro.adaptativealarm.R

/*
 * Once for all, enums for layouts ! Hell yeah !!
 */
enum class AlarmListLayout(val code: Int, val isPremium: Boolean, val iconResId: Int, val titleResId: Int) {
    DEFAULT(0, false, R.drawable.ic_windows, R.string.alarims_list_layout_standard),
    CARD_HORIZONTAL(1, false, R.drawable.ic_horizontal_card_layout, R.string.alarims_list_layout_card_horizontal),
    LIST(2, false, R.drawable.ic_listview, R.string.alarims_list_layout_list),
    COMPACT(3, true, R.drawable.ic_more_appaarence, R.string.alarims_list_layout_compact),
    ULTRA_COMPACT(4, true, R.drawable.ic_ultra_compact_layout, R.string.alarims_list_layout_ultra_compact),
    COLORFUL(5, true, R.drawable.ic_palette, R.string.alarims_list_layout_colorful);

    companion object {
        /**
         * Searches the six entries in order; any code outside 0 to 5 yields DEFAULT, which is not
         * premium.
         */
        fun fromCode(code: Int): AlarmListLayout = values().find { it.code == code } ?: DEFAULT
    }
}
