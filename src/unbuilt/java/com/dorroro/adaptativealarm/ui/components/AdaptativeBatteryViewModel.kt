/*
 * Publishes a BatteryState for the UI by combining two repository flows with a local enabled flag
 * and the system adaptive battery setting. setEnabledState drives that flag, and refresh asks the
 * repository to sync only while it is true.
 */
package com.dorroro.adaptativealarm.ui.components

import android.app.Application
import android.provider.Settings
import androidx.lifecycle.viewModelScope
import com.dorroro.adaptativealarm.WakeMeUpApplication
import model.BatteryState
import kotlinx.coroutines.flow.MutableStateFlow
import kotlinx.coroutines.flow.SharingStarted
import kotlinx.coroutines.flow.combine
import kotlinx.coroutines.flow.stateIn
import kotlinx.coroutines.launch

class AdaptativeBatteryViewModel(application: Application) : BaseViewModel(application) {

 fun refresh() {
        viewModelScope.launch {
            // The flag is read when the coroutine runs, not when refresh is called.
            if(enabledState.value){
                settingsRepository.syncAdaptiveBattery()
            }
        }
    }

    private val enabledState = MutableStateFlow(false)

    private val batteryStateFlow = combine(
        settingsRepository.adaptiveBatteryEnabledFlow,
        settingsRepository.batteryOptimizationFlow,
        enabledState
    ) { userOverride, batteryOptimized, enabled ->
        val isOptimized = if (batteryOptimized || !isAdaptiveBatteryEnabled()) {
            false
        } else {
            true
        }

        BatteryState(
            enabled,
            userOverride || isOptimized
        )
    }

    val state = batteryStateFlow
        .stateIn(
            viewModelScope,
            SharingStarted.WhileSubscribed(5000),
            SharingStartedHelper.initialState
        )

    private fun isAdaptiveBatteryEnabled(): Boolean {
        return Settings.Global.getInt(
            getApplication<WakeMeUpApplication>().contentResolver,
            "adaptive_battery_management_enabled",
            -1
        ) == 1
    }

    fun setEnabledState(enabled: Boolean) {
        enabledState.value = enabled
    }

}
