/*
 * Exposes the alarm list layout and the card on/off flag as one state flow for a settings screen,
 * and passes the user's changes to the repository. The state combines two repository flows, so it
 * recomputes whenever either one emits. The save methods never touch the state directly; it
 * changes only through those flows.
 */
package com.dorroro.adaptativealarm.ui.settings

import android.app.Application
import androidx.lifecycle.viewModelScope
import com.dorroro.adaptativealarm.model.AlarmListLayout
import com.dorroro.adaptativealarm.ui.components.BaseViewModel
import com.dorroro.adaptativealarm.ui.components.SharingStartedHelper
import kotlinx.coroutines.flow.SharingStarted
import kotlinx.coroutines.flow.combine
import kotlinx.coroutines.flow.stateIn
import kotlinx.coroutines.launch
import uistate.AlarmCardState

class SettingsAlarmCardLayoutViewModel(application: Application) : BaseViewModel(application) {

    // Combines the stored list layout and the card flag into one state
    private val state =
        combine(
            repository.alarmListLayoutFlow(),
            repository.alarmListCardEnabledFlow(),
        ) { values: Array<Any?> ->
            AlarmCardState(
                values[0] as AlarmListLayout,
                values[1] as Boolean
            )
        }.stateIn(
            viewModelScope,
            SharingStarted.WhileSubscribed(5000),
            SharingStartedHelper.Initial
        )

    /**
     * Runs in viewModelScope so the caller is not blocked, and the write is cancelled if the
     * ViewModel is cleared before it finishes.
     */
    fun saveAlarmListLayout(alarmListLayout: AlarmListLayout) {
        viewModelScope.launch {
            repository.setAlarmListLayout(alarmListLayout)
        }
    }
    fun saveCardFlag(isCardEnabled: Boolean) {
        viewModelScope.launch {
            repository.setAlarmListCardEnabled(isCardEnabled)
        }
    }
    /**
     * Collectors that arrive within five seconds of the last one leaving reuse the running combine
     * instead of restarting it.
     */
    fun getState() = state
}
