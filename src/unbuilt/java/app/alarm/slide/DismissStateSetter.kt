package app.alarm.slide

import K.k0_2

/**
 * Hover callback for the Dismiss target. Each call writes the value into the dismissed flag.
 */
internal class DismissStateSetter(private val state: k0_2) : (Boolean) -> Unit {
    override fun invoke(value: Boolean) {
        setDismissed(state, value)
    }
}
