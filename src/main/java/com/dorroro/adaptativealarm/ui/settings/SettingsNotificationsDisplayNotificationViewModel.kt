/*
 * Exposes the notification-enabled flag to a settings screen as a StateFlow and writes changes
 * back through the repository, refreshing the application's notifications after each write.
 */
package com.dorroro.adaptativealarm.ui.settings

import kotlinx.coroutines.launch
import kotlinx.coroutines.flow.SharingStarted
import kotlinx.coroutines.flow.stateIn
import kotlinx.coroutines.flow.combine
import uistate.NotificationState
import android.app.Application
import androidx.lifecycle.viewModelScope
import com.dorroro.adaptativealarm.WakeMeUpApplication
import com.dorroro.adaptativealarm.ui.components.BaseViewModel
import com.dorroro.adaptativealarm.ui.components.SharingPolicy

class SettingsNotificationsDisplayNotificationViewModel(application: Application) :
    BaseViewModel(application) {

    /**
     * The refresh runs in the same coroutine, after the repository call returns.
     */
    fun setNotificationEnabled(toBeEnabled: Boolean) {
        viewModelScope.launch {
            repository().setNotificationEnabled(toBeEnabled)
            refreshApplication()
        }
    }

    /**
     * The cast throws if the Application is not a WakeMeUpApplication.
     */
    private fun refreshApplication() {
        (application() as WakeMeUpApplication).refreshNotifications()
    }

    /**
     * With one flow, combine passes a one-element array; uiState holds SharingPolicy.Initial until
     * a value arrives.
     */
    val uiState =
        combine(
            repository().notificationEnabledFlow()
        ) { enabledValues ->
            NotificationState(enabledValues[0])
        }.stateIn(
            scope = viewModelScope,
            started = SharingStarted.WhileSubscribed(5000L),
            initialValue = SharingPolicy.Initial
        )
}
