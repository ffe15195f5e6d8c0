/*
 * Reads the notification preferences from settingsRepository as one StateFlow for a settings
 * screen, and writes changes back. Nine repository flows are combined by position into
 * NotificationSettings, so the lambda's indexes must follow the order the flows are passed in.
 * Index 4 is cast to Long and the rest to Boolean, so a wrong order fails at runtime. Each setter
 * runs in viewModelScope and, after writing, refreshes notifications.
 */
package com.dorroro.adaptativealarm.ui.settings

import A4.NotificationCenter
import S4.NotificationSettings
import android.app.Application
import androidx.lifecycle.viewModelScope
import com.dorroro.adaptativealarm.WakeMeUpApplication
import com.dorroro.adaptativealarm.ui.components.BaseViewModel
import com.dorroro.adaptativealarm.ui.components.UiState
import kotlinx.coroutines.flow.SharingStarted
import kotlinx.coroutines.flow.combine
import kotlinx.coroutines.flow.stateIn
import kotlinx.coroutines.launch
import w4.NotificationUpdate

class SettingsNotificationsGeneralOptionsViewModel(application: Application) :
    BaseViewModel(application) {

    // All notification options combined into one state, kept alive 5 s after the last subscriber leaves
    val settings =
        combine<Any?, NotificationSettings>(
            settingsRepository.firstFlagFlow(),
            settingsRepository.secondFlagFlow(),
            settingsRepository.thirdFlagFlow(),
            settingsRepository.fourthFlagFlow(),
            settingsRepository.longValueFlow(),
            settingsRepository.fifthFlagFlow(),
            settingsRepository.sixthFlagFlow(),
            settingsRepository.seventhFlagFlow(),
            settingsRepository.eighthFlagFlow()
        ) { values ->
            NotificationSettings(
                values[0] as Boolean,
                values[1] as Boolean,
                values[2] as Boolean,
                values[3] as Boolean,
                values[4] as Long,
                values[5] as Boolean,
                values[6] as Boolean,
                values[7] as Boolean,
                values[8] as Boolean
            )
        }.stateIn(
            viewModelScope,
            SharingStarted.WhileSubscribed(5000L),
            initialValue = UiState.Loading
        )


    /**
     * Needs the app's Application to be WakeMeUpApplication, or the cast throws
     * ClassCastException.
     */
    private fun refreshApplication(){
        (getApplication() as WakeMeUpApplication).refreshNotifications()
    }
    /**
     * Passes value to the repository unchanged; this class checks no range.
     */
    fun setIntOption(value: Int) {
        viewModelScope.launch {
            settingsRepository.setIntOption(value)
            // Runs only after the repository call returns in the same coroutine, so the refresh
            // comes after the write.
            refreshApplication()
        }
    }

    /**
     * The second through sixth flag setters repeat this write-then-refresh order.
     */
    fun setFirstFlag(enabled: Boolean) {
        viewModelScope.launch {
            settingsRepository.setFirstFlag(enabled)
            refreshApplication()
        }
    }

    fun setSecondFlag(enabled: Boolean) {
        viewModelScope.launch {
            settingsRepository.setSecondFlag(enabled)
            refreshApplication()
        }
    }

    fun setThirdFlag(enabled: Boolean) {
        viewModelScope.launch {
            settingsRepository.setThirdFlag(enabled)
            refreshApplication()
        }
    }

    fun setFourthFlag(enabled: Boolean) {
        viewModelScope.launch {
            settingsRepository.setFourthFlag(enabled)
            refreshApplication()
        }
    }

    fun setFifthFlag(enabled: Boolean) {
        viewModelScope.launch {
            settingsRepository.setFifthFlag(enabled)
            refreshApplication()
        }
    }

    fun setSixthFlag(enabled: Boolean) {
        viewModelScope.launch {
            settingsRepository.setSixthFlag(enabled)
            refreshApplication()
        }
    }

    /**
     * Unlike the other setters, this one skips refreshApplication and sends NotificationCenter a
     * NotificationUpdate built from the application.
     */
    fun setSeventhFlagAndNotify(enabled: Boolean) {
        viewModelScope.launch {
            settingsRepository.setSeventhFlag(enabled)
            NotificationCenter.update(NotificationUpdate(getApplication()))

        }
    }
}
