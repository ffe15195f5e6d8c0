/*
 * Wraps the dismissed flag as a callback that writes each value through setDismissed.
 */
package app.alarm.slide

import androidx.compose.runtime.MutableState

internal class DismissStateSetter(private val state: MutableState<Boolean>) : (Boolean) -> Unit {
    override fun invoke(value: Boolean) {
        setDismissed(state, value)
    }
}
