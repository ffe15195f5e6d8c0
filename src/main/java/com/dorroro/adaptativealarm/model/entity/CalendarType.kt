/*
 * Kinds of link between an alarm and a calendar, each with its stored code. fromCode returns
 * ACTIVATING_CALENDAR for an unknown code.
 */
package com.dorroro.adaptativealarm.model.entity

enum class CalendarType(val code : Int) {
    ACTIVATING_CALENDAR(1), DEACTIVATING_CALENDAR(2), ALARM_CALENDAR(3);

    companion object {
        fun fromCode(code: Int): CalendarType {
            return CalendarType.values().find { it.code == code } ?: ACTIVATING_CALENDAR
        }


    }
}
