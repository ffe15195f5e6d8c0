package app.alarm.slide

import K.k0_2

/**
 * Hover callback for the Snooze target. Each call writes the value into the snoozed flag.
 */
internal class SnoozeStateSetter(private val state: k0_2) : (Boolean) -> Unit {
    override fun invoke(value: Boolean) {
        setSnoozed(state, value)
    }
}
