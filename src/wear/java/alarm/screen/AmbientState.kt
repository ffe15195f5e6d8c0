package alarm.screen

/** Whether the watch is in ambient (low power) mode, with that mode's display limits. */
sealed class AmbientState {
    object Idle : AmbientState()

    data class Ambient(val lowBitAmbient: Boolean, val burnInProtection: Boolean) : AmbientState()
}
