/*
 * Names the three time values that a time setter can edit.
 */
package com.dorroro.adaptativealarm.model

enum class TimeSetterType {
    WAKEUP_ALARM_DELAY,
    FREQUENT_BETWEEN_START,
    FREQUENT_BETWEEN_END
}
