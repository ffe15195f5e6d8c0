/*
 * Exposes two Boolean display options and a GMT badge type from the settings repository as one
 * TimeZoneSettings state, with a setter for each. Setters only launch the write, and the new value
 * reaches timeZoneState once the repository's flows emit it.
 */
package com.dorroro.adaptativealarm.ui.settings

import android.app.Application
import androidx.lifecycle.viewModelScope
import com.dorroro.adaptativealarm.ui.components.BaseViewModel
import com.dorroro.adaptativealarm.ui.components.SharingPolicy
import kotlinx.coroutines.flow.SharingStarted
import kotlinx.coroutines.flow.combine
import kotlinx.coroutines.flow.stateIn
import kotlinx.coroutines.launch
import state.TimeZoneSettings

internal class SettingsDisplayTimeZoneViewModel(application: Application) : BaseViewModel(application) {

    /**
     * The casts depend on argument order: indexes 0 and 1 are the Boolean options and 2 the badge
     * type, so reordering the flows fails at runtime.
     */
    val timeZoneState = combine<Any?, TimeZoneSettings>(
        settingsRepository().optionOneFlow(),
        settingsRepository().optionTwoFlow(),
        settingsRepository().badgeTypeFlow()
    ) { values ->
        TimeZoneSettings(
            optionOne = values[0] as Boolean,
            optionTwo = values[1] as Boolean,
            gmtBadgeType = values[2] as GMTBadgeType
        )
    }.stateIn(
        viewModelScope,
        SharingStarted.WhileSubscribed(5000L),
        SharingPolicy.SharingStartedHelper
    )

    fun setOptionOne(value: Boolean) {
        viewModelScope.launch {
            settingsRepository().setOptionOne(value)
        }
    }

    fun setOptionTwo(value: Boolean) {
        viewModelScope.launch {
            settingsRepository().setOptionTwo(value)
        }
    }

    fun setBadgeType(gmtBadgeType: GMTBadgeType) {
        viewModelScope.launch {
            settingsRepository().setBadgeType(gmtBadgeType)
        }
    }
}
