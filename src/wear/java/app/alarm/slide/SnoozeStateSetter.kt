/*
 * Wraps the snoozed flag as a callback that writes each value through setSnoozed.
 */
package app.alarm.slide

import androidx.compose.runtime.MutableState

internal class SnoozeStateSetter(private val state: MutableState<Boolean>) : (Boolean) -> Unit {
    override fun invoke(value: Boolean) {
        setSnoozed(state, value)
    }
}
