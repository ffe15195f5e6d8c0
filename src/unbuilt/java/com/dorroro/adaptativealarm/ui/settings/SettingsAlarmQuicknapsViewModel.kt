/*
 * Exposes the stored quicknap offsets as screen state and saves the delay and limit the user
 * picks. The single offsets flow goes through combine, which simply maps each emission, passing it
 * through a_2.f into a QuicknapsState. The save methods never update the state directly.
 */
package com.dorroro.adaptativealarm.ui.settings

import android.app.Application
import A9.a_2
import androidx.lifecycle.viewModelScope
import com.dorroro.adaptativealarm.ui.components.BaseViewModel
import com.dorroro.adaptativealarm.ui.components.SharingStartedHelper
import kotlinx.coroutines.flow.SharingStarted
import kotlinx.coroutines.flow.combine
import kotlinx.coroutines.flow.stateIn
import kotlinx.coroutines.launch
import uistate.QuicknapsState

class SettingsAlarmQuicknapsViewModel(application: Application) : BaseViewModel(application) {

    // Maps the stored quicknap offsets into the screen state
    private val state =
        combine(repository.quicknapsOffsetsFlow()) { values ->
            QuicknapsState(
                a_2.f(values[0]),
            )
        }
            .stateIn(
                viewModelScope,
                SharingStarted.WhileSubscribed(5000),
                SharingStartedHelper.Initial
            )

    /**
     * The delay is in minutes and goes to the repository unchanged, inside a viewModelScope
     * coroutine.
     */
    fun saveQuicknapDelay(delayMinutes: Int) {
        viewModelScope.launch {
            repository.setQuicknapDelay(delayMinutes)
        }
    }

    fun saveQuicknapLimit(limitHumanReadable: Int) {
        viewModelScope.launch {
            repository.setQuicknapLimit(limitHumanReadable)
        }
    }

    /**
     * The upstream stays active for five seconds after the last collector leaves.
     */
    fun getState() = state
}
