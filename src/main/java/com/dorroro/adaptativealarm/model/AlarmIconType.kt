/*
 * Maps each alarm icon kind to a stable integer code and a drawable resource, so a stored code can
 * be turned back into its icon.
 */
package com.dorroro.adaptativealarm.model

import com.dorroro.adaptativealarm.R

/*
 * object to manage icons
 */
enum class AlarmIconType(val code: Int, val iconResId: Int) {
    NORMAL(0, R.drawable.ic_icon_alarm),
    GENTLE_WAKE_UP(1, R.drawable.ic_icon_gentle_wake_up),
    OVERRIDEN(2, R.drawable.ic_alarm_overriden),
    CALENDAR_PRIORIZED(3, R.drawable.ic_calendar_priorized),
    TASKER(4, R.drawable.ic_event_location),
    GEOLOC(5, R.drawable.ic_geo_loc_accent),
    FREQUENT(6, R.drawable.ic_calendar);

    companion object {
        /**
         * Any code with no entry, such as 7 or -1, falls back to NORMAL.
         */
        fun fromCode(code: Int): AlarmIconType = values().find { it.code == code } ?: NORMAL
    }
}
