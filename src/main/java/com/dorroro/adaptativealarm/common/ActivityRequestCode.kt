package com.dorroro.adaptativealarm.common

/**
 * Request codes of the activities started for a result.
 */
enum class ActivityRequestCode(val code: Int) {
    DUMMY(0),
    SETTINGS_RC(1),
    GEOLOC_SELECT_PLACE_RC(2),
    DISABLING_GEOLOC_SELECT_PLACE_RC(3),
    BACKUP_SELECT_DIR(4),
    GOOGLE_DRIVE_REQUEST_CODE_SIGN_IN(5),
    BUY_PREMIUM_RC(6),
    SELECT_COORDS_RC(7);

    companion object {
        /** Unknown codes give DUMMY. */
        fun fromCode(code: Int) = entries.find { it.code == code } ?: DUMMY
    }
}
