/*
 * Turns three permanent-notification settings into one PermanentNotificationState for the settings
 * screen and writes two of them back. Each setter updates the repository inside viewModelScope and
 * then calls refreshNotifications on WakeMeUpApplication.
 */
package com.dorroro.adaptativealarm.ui.settings

import android.app.Application
import androidx.lifecycle.viewModelScope
import com.dorroro.adaptativealarm.WakeMeUpApplication
import com.dorroro.adaptativealarm.ui.components.BaseViewModel
import com.dorroro.adaptativealarm.ui.components.SharingPolicy
import kotlinx.coroutines.flow.SharingStarted
import kotlinx.coroutines.flow.combine
import kotlinx.coroutines.flow.stateIn
import kotlinx.coroutines.launch
import states.PermanentNotificationState

class SettingsNotificationsPermamentNotificationOptionsViewModel(application: Application) :
    BaseViewModel(application) {

    /**
     * values follow the argument order: index 0 is show alarm notification, 1 is hide next alarm,
     * 2 is hide wake-up reminder; a new state is built whenever any of the three emits, once all
     * have emitted at least once.
     */
    val channelStates = combine(
        settingsRepository.getShowAlarmNotificationFlow(),
        settingsRepository.getHideNextAlarmFlow(),
        settingsRepository.getHideWakeUpReminderFlow(),
    ) { values: Array<Boolean> ->
        val showAlarmNotification: Boolean = values[0]
        val hideNextAlarm: Boolean = values[1]
        val hideWakeUpReminder: Boolean = values[2]
        PermanentNotificationState(
            showAlarmNotification = showAlarmNotification,
            hideNextAlarm = hideNextAlarm,
            hideWakeUpReminder = hideWakeUpReminder,
        )
    }.stateIn(
        scope = viewModelScope,
        started = SharingStarted.WhileSubscribed(5000),
        initialValue = SharingPolicy.Initial
    )


    private fun restartApp() {
        (getApplication<Application>() as WakeMeUpApplication).refreshNotifications()
    }

    /**
     * Writes the show-alarm-notification flag that feeds index 0 of channelStates, and the refresh
     * runs only after the write call returns.
     */
    fun setFirstOption(value: Boolean) {
        viewModelScope.launch {
            settingsRepository.setShowAlarmNotification(value)
            restartApp()
        }
    }

    fun setSecondOption(value: Boolean) {
        viewModelScope.launch {
            settingsRepository.setHideNextAlarm(value)
            restartApp()
        }
    }

}
