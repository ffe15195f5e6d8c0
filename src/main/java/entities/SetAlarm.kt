package entities

/**
 * An alarm event as the plug-in saves it: the alarm (-2 for any) and the events that trigger it.
 */
data class SetAlarm(val alarmId: Long, val snooze: Boolean, val dismiss: Boolean, val enabled: Boolean,
                    val disabled: Boolean, val fired: Boolean, val missed: Boolean, val timeChanged: Boolean)
