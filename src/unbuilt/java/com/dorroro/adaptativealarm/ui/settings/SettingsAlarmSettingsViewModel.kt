/*
 * Reads seven alarm settings from the repository as one AlarmSettingsState for a settings screen
 * and writes user changes back. Reads combine the repository flows into a shared StateFlow, and
 * each setter launches a coroutine that saves one value. A saved change reaches uiState only when
 * its repository flow emits again.
 */
package com.dorroro.adaptativealarm.ui.settings

import android.app.Application
import androidx.lifecycle.viewModelScope
import com.dorroro.adaptativealarm.model.HomeKeyAction
import com.dorroro.adaptativealarm.ui.components.BaseViewModel
import com.dorroro.adaptativealarm.ui.components.SharingPolicy
import kotlinx.coroutines.flow.SharingStarted
import kotlinx.coroutines.flow.combine
import kotlinx.coroutines.flow.stateIn
import kotlinx.coroutines.launch
import state.AlarmSettingsState

/**
 * uiState keeps collecting for 5 seconds after its last subscriber leaves, so a short gap such as
 * a configuration change does not restart the seven flows.
 */
class SettingsAlarmSettingsViewModel(application: Application) : BaseViewModel(application) {

    /**
     * combine emits nothing until all seven flows have emitted once; after that, any single
     * emission rebuilds the whole state from the latest values.
     */
    val uiState = combine(
        repository.settingAFlow(),
        repository.homeKeyActionFlow(),
        repository.settingBFlow(),
        repository.settingCFlow(),
        repository.settingDFlow(),
        repository.intSettingFlow(),
        repository.settingEFlow()
    ) { values ->
        // Indices follow the order of the flows passed to combine above
        val settingA = values[0] as Boolean
        val homeKeyAction = values[1] as HomeKeyAction
        val settingB = values[2] as Boolean
        val settingC = values[3] as Boolean
        val settingD = values[4] as Boolean
        val settingInt = values[5] as Int
        val settingE = values[6] as Boolean
        // Argument order differs from index order: homeKeyAction, read at index 1, is passed
        // fourth.
        AlarmSettingsState(settingA, settingB, settingC, homeKeyAction, settingD, settingInt, settingE)
    }
        .stateIn(
            scope = viewModelScope,
            started = SharingStarted.WhileSubscribed(5000),
            initialValue = SharingPolicy.Initial
        )

    fun setHomeKeyAction(action: HomeKeyAction) {
        // The call returns at once, and the save is cancelled if viewModelScope is cleared before
        // it finishes.
        viewModelScope.launch {
            repository.saveHomeKeyAction(action)
        }
    }
    fun setSettingA(enabled: Boolean) {
        viewModelScope.launch {
            repository.saveSettingA(enabled)
        }
    }
    fun setSettingB(enabled: Boolean) {
        viewModelScope.launch {
            repository.saveSettingB(enabled)
        }
    }
    fun setIntSetting(value: Int) {
        viewModelScope.launch {
            repository.saveIntSetting(value)
        }
    }
    fun setSettingC(enabled: Boolean) {
        viewModelScope.launch {
            repository.saveSettingC(enabled)
        }
    }
    fun setSettingD(enabled: Boolean) {
        viewModelScope.launch {
            repository.saveSettingD(enabled)
        }
    }
    fun setSettingE(enabled: Boolean) {
        viewModelScope.launch {
            repository.saveSettingE(enabled)
        }
    }
}
