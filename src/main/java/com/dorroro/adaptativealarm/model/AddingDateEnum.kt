package com.dorroro.adaptativealarm.model

/**
 * Enum for the different task requested when picking a date
 *
 */
enum class AddingDateEnum {
    /**
     * Values carry no explicit code, so only name and ordinal identify them.
     */
    HOLIDAYS_START,
    BEGINNING_DATE,
    BEGINNING_DATE_FREQUENT,
    STOP_DATE,
    STOP_DATE_FREQUENT,
    HOLIDAYS_END,
    DO_NOT_RING_FROM_DATE,
    DO_NOT_RING_TO_DATE,
    FREQUENT_ALARM_FROM,
    EXCEPTION_TIME
}
