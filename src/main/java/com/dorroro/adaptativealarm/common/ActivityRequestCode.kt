package com.dorroro.adaptativealarm.common

/**
 * Request codes of the activities started for a result.
 */
enum class ActivityRequestCode(val code: Int) {
    DUMMY(0),
    SETTINGS_RC(1),
    GEOLOC_SELECT_PLACE_RC(2),
    DISABLING_GEOLOC_SELECT_PLACE_RC(3),
    BUY_PREMIUM_RC(4);

    companion object {
        /** Unknown codes give DUMMY. */
        fun fromCode(code: Int) = entries.find { it.code == code } ?: DUMMY
    }
}
