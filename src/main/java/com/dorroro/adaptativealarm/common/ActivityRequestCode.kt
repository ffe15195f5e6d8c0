package com.dorroro.adaptativealarm.common

/**
 * Request codes of the activities started for a result.
 */
enum class ActivityRequestCode(val code: Int) {
    DUMMY(0),
    SETTINGS_RC(1)
}
