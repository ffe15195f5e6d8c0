/*
 * Manages the watch settings. It merges the enabled flag and the alarm style from the repository
 * into a WearSettingsState stream that starts as SharingPolicy.Initial. Turning the watch on, or
 * calling pushToWear, runs WearSync.sync. Turning it off queues WearDeleterWorker and clears the
 * wear flag on each alarm returned by the alarm repository.
 */
package com.dorroro.adaptativealarm.ui.settings

import android.app.Application
import androidx.lifecycle.viewModelScope
import com.dorroro.adaptativealarm.WakeMeUpApplication
import com.dorroro.adaptativealarm.repository.AlarmRepository
import com.dorroro.adaptativealarm.repository.WearAlarmStyle
import com.dorroro.adaptativealarm.ui.components.BaseViewModel
import com.dorroro.adaptativealarm.ui.components.SharingPolicy
import com.dorroro.adaptativealarm.wear.WearDeleterWorker
import com.dorroro.adaptativealarm.wear.WearSync
import kotlinx.coroutines.flow.Flow
import kotlinx.coroutines.flow.SharingStarted
import kotlinx.coroutines.flow.StateFlow
import kotlinx.coroutines.flow.combine
import kotlinx.coroutines.flow.stateIn
import kotlinx.coroutines.launch
import state.WearSettingsState

class SettingsWearViewModel(
    application: Application,
    private val alarmRepository: AlarmRepository
) : BaseViewModel(application) {
    private val wearState = combine(
        *arrayOf<Flow<Any>>(
            repository.wearEnabledFlow(),
            repository.wearStyleFlow()
        )
    ) {
        // The indices follow the order of the array above: 0 is the enabled flag and 1 is the
        // style.
        WearSettingsState(
            it[0] as Boolean,
            it[1] as WearAlarmStyle
        )
    }.stateIn(viewModelScope, SharingStarted.WhileSubscribed(5000), SharingPolicy.Initial)

    fun getWearState( ) : StateFlow<Any> {
        return wearState
    }
    /**
     * The flag is stored first, and the sync or the cleanup runs afterwards in the same coroutine.
     */
    fun setWearEnabled(value: Boolean){ viewModelScope.launch { repository.setWearEnabled(value)
        val app = getApplication<WakeMeUpApplication>()
        if (value) WearSync.sync(app)
        else {
            // Wear turned off: clear the watch and unflag every alarm
            WearDeleterWorker.enqueue(app)
            // Each alarm in the list is rewritten one at a time, so a failure part way through
            // leaves the earlier alarms already cleared.
            val list = alarmRepository.getAlarms(true, true, true, true)
            for (alarmData in list) {
                alarmData.wear = false
                alarmRepository.updateAlarm(alarmData)
            }
        }

    } }
    /**
     * The ordinal is mapped back to a WearAlarmStyle, so the caller's index must follow the enum's
     * declaration order.
     */
    fun setWearStyle(ordinal: Int){ viewModelScope.launch { repository.setWearStyle(WearAlarmStyle.fromOrdinal(ordinal)) } }
    /**
     * Unlike the setters, this launches no coroutine and calls sync directly on the caller's
     * thread.
     */
    fun pushToWear(){
        val app = getApplication<WakeMeUpApplication>()
        WearSync.sync(app)
    }
}
