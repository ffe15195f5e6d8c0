/*
 * Exposes the timer settings as one state stream and writes user changes back to the repository.
 * The combined stream builds a TimerSettingsState whenever any of its four repository flows emits.
 * It keeps running for five seconds after the last collector leaves, and it holds
 * SharingPolicy.Initial until the first combination. Each setter launches a coroutine, so it
 * returns before the write completes.
 */
package com.dorroro.adaptativealarm.ui.settings

import android.app.Application
import android.net.Uri
import androidx.lifecycle.viewModelScope
import com.dorroro.adaptativealarm.ui.components.BaseViewModel
import com.dorroro.adaptativealarm.ui.components.SharingPolicy
import kotlinx.coroutines.flow.SharingStarted
import kotlinx.coroutines.flow.StateFlow
import kotlinx.coroutines.flow.combine
import kotlinx.coroutines.flow.stateIn
import kotlinx.coroutines.launch
import state.TimerSettingsState

class SettingsTimerViewModel(
    application: Application
) : BaseViewModel(application) {
    private val state = combine(
        *arrayOf(
            repository.soundUriFlow(),
            repository.enabledFlow(),
            repository.durationFlow(),
            repository.volumeFlow()
        )
    ) {
        // The casts go by position, so they must follow the order of the array above; reordering
        // either side throws ClassCastException.
        TimerSettingsState(
            it[0] as Uri,
            it[1] as Boolean,
            it[2] as Int,
            it[3] as Long
        )
    }.stateIn(viewModelScope, SharingStarted.WhileSubscribed(5000), SharingPolicy.Initial)

    /**
     * The value is typed Any because it starts as SharingPolicy.Initial, so callers must check for
     * TimerSettingsState before reading fields.
     */
    fun getState( ) : StateFlow<Any> { return state }

    fun setEnabled(value: Boolean) {
        viewModelScope.launch {
            repository.setEnabled(value)
        }
    }

    fun setDuration(value: Int) {
        viewModelScope.launch {
            repository.setDuration(value)
        }
    }

    fun setVolume(value: Float) {
        viewModelScope.launch {
            // toInt truncates the fraction toward zero, so 7.8f is stored as 7.
            repository.setVolume(value.toInt())
        }
    }
}
