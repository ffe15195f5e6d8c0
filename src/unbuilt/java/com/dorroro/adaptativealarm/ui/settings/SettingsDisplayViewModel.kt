/*
 * Backs a display settings screen: each setter writes one preference through the repository in a
 * viewModelScope coroutine, and uiState merges the theme, enabled-flag and notification-settings
 * flows into one DisplaySettingsState, so writes reach the screen only by coming back through
 * those flows.
 */
package com.dorroro.adaptativealarm.ui.settings

import kotlinx.coroutines.launch
import kotlinx.coroutines.flow.SharingStarted
import kotlinx.coroutines.flow.stateIn
import kotlinx.coroutines.flow.combine
import uistate.DisplaySettingsState
import android.app.Application
import androidx.lifecycle.viewModelScope
import com.dorroro.adaptativealarm.model.ApplicationTheme
import com.dorroro.adaptativealarm.ui.components.BaseViewModel
import com.dorroro.adaptativealarm.ui.components.SharingPolicy
import preferences.NotificationSettings

class SettingsDisplayViewModel(application: Application) : BaseViewModel(application) {

    fun setApplicationTheme(applicationTheme: ApplicationTheme) {
        viewModelScope.launch {
            repository().setApplicationTheme(applicationTheme)
        }
    }

    fun setEnabledFlag(enabledFlag: Boolean) {
        viewModelScope.launch {
            repository().setEnabledFlag(enabledFlag)
        }
    }

    /**
     * A null value is handed to the repository as is.
     */
    fun setDisplayPrefs(displayPrefs: NotificationSettings?) {
        viewModelScope.launch {
            repository().setDisplayPrefs(displayPrefs)
        }
    }

    /**
     * Each cast depends on its flow's position in combine, so reordering or adding flows needs
     * matching index changes; upstream collection continues for 5000 ms after the last subscriber
     * leaves.
     */
    val uiState =
        combine(
            repository().applicationThemeFlow(),
            repository().enabledFlow(),
            repository().notificationSettingsFlow()
        ) { values ->
            // values come in the order of the flows above
            DisplaySettingsState(
                values[0] as ApplicationTheme,
                values[1] as Boolean,
                values[2] as NotificationSettings?
            )
        }.stateIn(
            scope = viewModelScope,
            started = SharingStarted.WhileSubscribed(5000L),
            initialValue = SharingPolicy.Initial
        )
}
