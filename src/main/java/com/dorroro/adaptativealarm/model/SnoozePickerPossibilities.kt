/*
 * Three choices, limit, snooze and progressive, with no integer codes attached.
 */
package com.dorroro.adaptativealarm.model

enum class SnoozePickerPossibilities{
    LIMIT,
    SNOOZE,
    PROGRESSIVE
}
