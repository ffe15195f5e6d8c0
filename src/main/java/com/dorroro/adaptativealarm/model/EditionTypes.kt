package com.dorroro.adaptativealarm.model

import com.dorroro.adaptativealarm.model.entity.Alarm

/**
 * Elements determining the type of edition to deal with
 *
 */
public enum class EditionTypes
/**
 * Every DEFAULT_* value sets isDefaultParameterSetMode and names the trigger mode whose defaults
 * it edits; NORMAL has neither.
 */
constructor(val code: Int,
            val isDefaultParameterSetMode: Boolean,
            val defaultTriggerMode: Alarm.TriggerMode?) {
    /**
     * A normal alarm edition (edit form or creation)
     */
    NORMAL(0, false, null),

    /**
     * Default edition for quicknap
     */
    DEFAULT_QUICKNAP(1, true, Alarm.TriggerMode.TIME),

    /**
     * Default edition for normal alarms
     */
    DEFAULT_NORMAL(2, true, Alarm.TriggerMode.TIME),

    /**
     * Default edition for tasker alarms
     */
    DEFAULT_TASKER(3, true, Alarm.TriggerMode.TASKER),

    /**
     * Default edition for geolocation alarm
     */
    DEFAULT_GEOLOC(4, true, Alarm.TriggerMode.GEOLOC),

    /**
     * Default edition for calendar alarm
     */
    DEFAULT_CALENDAR(5, true, Alarm.TriggerMode.CALENDAR_EVENT);

    companion object {
        /**
         * Unknown codes fall back to NORMAL, the plain edit or creation form.
         */
        fun fromCode(mycode: Int): EditionTypes {
            for (type in values()) {

                if (type.code == mycode) {
                    return type
                }

            }

            return NORMAL
        }
    }
}
