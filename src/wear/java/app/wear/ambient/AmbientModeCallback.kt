/*
 * Tracks ambient mode as Compose state. Entering ambient stores the low-bit and burn-in flags from
 * the details bundle, and exiting sets the mode back to Idle. Composables that read mode recompose
 * on each change.
 */
package app.wear.ambient

import alarm.screen.AmbientState
import android.os.Bundle
import androidx.compose.runtime.getValue
import androidx.compose.runtime.mutableStateOf
import androidx.compose.runtime.setValue
import androidx.wear.ambient.AmbientModeSupport

class AmbientModeCallback : AmbientModeSupport.AmbientCallback() {
    /** The current state of ambient mode. */
    var mode: AmbientState by mutableStateOf(AmbientState.Idle)


    /** Prepares the UI for ambient mode. */
    override fun onEnterAmbient(ambientDetails: Bundle) {
        super.onEnterAmbient(ambientDetails)

        // A flag that is missing from the bundle counts as false.
        val lowBitAmbient = ambientDetails
                .getBoolean("com.google.android.wearable.compat.extra.LOWBIT_AMBIENT", false)
        val burnInProtection = ambientDetails
                .getBoolean("com.google.android.wearable.compat.extra.BURN_IN_PROTECTION", false)

        mode = AmbientState.Ambient(lowBitAmbient, burnInProtection)
    }

    /** Restores the UI to active (non-ambient) mode. */
    override fun onExitAmbient() {
        super.onExitAmbient()
        mode = AmbientState.Idle
    }
}
