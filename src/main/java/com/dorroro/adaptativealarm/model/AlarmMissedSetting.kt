/*
 * Lists the two settings that decide when an alarm counts as missed.
 */
package com.dorroro.adaptativealarm.model

enum class AlarmMissedSetting {
    MISSED_AFTER, MISSED_LAST_REPEAT
}
