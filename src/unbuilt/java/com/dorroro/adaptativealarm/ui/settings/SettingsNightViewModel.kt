/*
 * Presents the night-mode settings as one StateFlow and writes the user's changes back. The state
 * combines fifteen repository flows into a NightModeSettings and re-emits whenever any of them
 * changes. It stays active while collected and for 5000 ms after the last collector leaves,
 * starting from SharingPolicy.initialValue. Each setter launches a coroutine in viewModelScope
 * that passes one value to the repository. No setter updates state directly, so a change shows up
 * only when the repository flow emits it.
 */
package com.dorroro.adaptativealarm.ui.settings

import android.app.Application
import androidx.lifecycle.viewModelScope
import com.dorroro.adaptativealarm.model.NightModeFontSizeOption
import com.dorroro.adaptativealarm.model.NightModeTouchOption
import com.dorroro.adaptativealarm.ui.components.BaseViewModel
import com.dorroro.adaptativealarm.ui.components.SharingPolicy
import kotlinx.coroutines.flow.SharingStarted
import kotlinx.coroutines.flow.combine
import kotlinx.coroutines.flow.stateIn
import kotlinx.coroutines.launch
import state.NightModeSettings

/**
 * Repository access comes from BaseViewModel through repository(), which is called again for every
 * flow and every write.
 */
class SettingsNightViewModel(application: Application) : BaseViewModel(application) {

    // Values arrive in the order of the flows below
    val state = combine(
        repository().nightModeEnabled(),
        repository().dimScreen(),
        repository().touchOption(),
        repository().touchLock(),
        repository().autoLock(),
        repository().vibrate(),
        repository().showClock(),
        repository().wakeOnTouch(),
        repository().fontSize(),
        repository().autoStopDelay(),
        repository().dimDelay(),
        repository().brightnessDelay(),
        repository().keepAwake(),
        repository().fadeDelay(),
        repository().volumeDelay()
    ) { values ->
        NightModeSettings(
            values[0] as Boolean,
            values[1] as Boolean,
            values[2] as NightModeTouchOption,
            values[3] as Boolean,
            values[4] as Boolean,
            values[5] as Boolean,
            values[6] as Boolean,
            values[7] as Boolean,
            values[8] as NightModeFontSizeOption,
            values[9] as Long,
            values[10] as Long,
            values[11] as Long,
            values[12] as Boolean,
            values[13] as Long,
            values[14] as Long
        )
    }.stateIn(viewModelScope, SharingStarted.WhileSubscribed(5000), SharingPolicy.initialValue)

    fun setNightModeEnabled(enabled: Boolean) {
        // The write runs asynchronously, so the call returns before the value is stored, and the
        // write is cancelled along with viewModelScope if the ViewModel is cleared first.
        viewModelScope.launch {
            repository().setNightModeEnabled(enabled)
        }
    }

    fun setDimScreen(dim: Boolean) {
        viewModelScope.launch {
            repository().setDimScreen(dim)
        }
    }

    fun setBrightnessLevel(level: Int) {
        viewModelScope.launch {
            repository().setBrightnessLevel(level)
        }
    }

    fun setTouchOption(option: NightModeTouchOption) {
        viewModelScope.launch {
            repository().setTouchOption(option)
        }
    }

    fun setWakeOnTouch(wake: Boolean) {
        viewModelScope.launch {
            repository().setWakeOnTouch(wake)
        }
    }

    fun setFontSize(size: NightModeFontSizeOption) {
        viewModelScope.launch {
            repository().setFontSize(size)
        }
    }

    fun setTouchLock(lock: Boolean) {
        viewModelScope.launch {
            repository().setTouchLock(lock)
        }
    }

    fun setAutoLock(lock: Boolean) {
        viewModelScope.launch {
            repository().setAutoLock(lock)
        }
    }

    fun setShowClock(show: Boolean) {
        viewModelScope.launch {
            repository().setShowClock(show)
        }
    }

    fun setVibrate(vibrate: Boolean) {
        viewModelScope.launch {
            repository().setVibrate(vibrate)
        }
    }

    fun setVolumeLevel(volume: Int) {
        viewModelScope.launch {
            repository().setVolumeLevel(volume)
        }
    }

    fun setAutoStopDelay(delay: Int) {
        viewModelScope.launch {
            // Widens the Int to the Long the repository takes, so 30 becomes 30L with no loss;
            // state reads it back as a Long at index 9.
            repository().setAutoStopDelay(delay.toLong())
        }
    }

    fun setBrightness(brightness: Float) {
        viewModelScope.launch {
            // Float.toInt truncates toward zero, so 0.75f is stored as 0 and 2.9f as 2, while NaN
            // becomes 0.
            repository().setBrightness(brightness.toInt())
        }
    }

    fun setFontScale(scale: Float) {
        viewModelScope.launch {
            // Uses the same truncation as setBrightness, so a scale of 1.5f reaches the repository
            // as 1.
            repository().setFontScale(scale.toInt())
        }
    }
}
