/*
 * Exposes eight settings streams from the settings repository as one state flow for the settings
 * screen, and writes user changes back through coroutines. Each setter launches in viewModelScope,
 * so its write runs asynchronously and is cancelled if the ViewModel is cleared first. Two actions
 * go beyond stored values: toggling the second flag starts or stops the refresh work, and the
 * reset rebuilds the database before rescheduling alarms.
 */
package com.dorroro.adaptativealarm.ui.settings

import android.app.Application
import androidx.lifecycle.viewModelScope
import com.dorroro.adaptativealarm.WakeMeUpApplication
import com.dorroro.adaptativealarm.alarm.AlarmScheduler
import com.dorroro.adaptativealarm.db.database.WMUDatabase
import com.dorroro.adaptativealarm.receiver.SetAlarmsOnBootReceiver
import com.dorroro.adaptativealarm.refreshservices.RefreshServicesWork
import com.dorroro.adaptativealarm.repository.UserPreferences
import com.dorroro.adaptativealarm.ui.components.BaseViewModel
import com.dorroro.adaptativealarm.ui.components.SharingPolicy
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.flow.SharingStarted
import kotlinx.coroutines.flow.combine
import kotlinx.coroutines.flow.stateIn
import kotlinx.coroutines.launch
import kotlinx.coroutines.withContext
import state.SettingsSnapshot

class SettingsOtherViewModel(application: Application) : BaseViewModel(application) {

    /**
     * With more than five flows, combine passes the latest values as one array, so each cast below
     * depends on its flow's position in this list. Until every flow has emitted once, snapshot
     * holds SharingPolicy.Initial. The upstream stays collected for 5 s after the last subscriber
     * leaves, so a short gap such as a rotation does not restart all eight flows.
     */
    val snapshot = combine(
        settingsRepository().flagOne(),
        settingsRepository().flagTwo(),
        settingsRepository().floatValueOne(),
        settingsRepository().intValue(),
        settingsRepository().flagThree(),
        settingsRepository().userPreferences(),
        settingsRepository().floatValueTwo(),
        settingsRepository().flagFour()

    ) { values ->
        val flag1 = values[0] as Boolean
        val flag2 = values[1] as Boolean
        val float1 = values[2] as Float
        val int1 = values[3] as Int
        val flag3 = values[4] as Boolean
        val prefs = values[5] as UserPreferences
        val float2 = values[6] as Float
        val flag4 = values[7] as Boolean
        // The constructor receives the second float before the first, so its argument order
        // differs from the array order.
        SettingsSnapshot(flag1, flag2, float2, float1, int1, flag3, prefs, flag4)
    }.stateIn(
        scope = viewModelScope,
        started = SharingStarted.WhileSubscribed(5000L),
        initialValue = SharingPolicy.Initial
    )

    fun setFlagOne(value: Boolean) {
        viewModelScope.launch {
            settingsRepository().setFlagOne(value)
        }
    }

    fun setFlagTwo(value: Boolean) {
        viewModelScope.launch {
            settingsRepository().setFlagTwo(value)
            // The flag is stored first. Then true schedules the refresh work to run at once, and
            // false cancels it.
            if (value) {
                RefreshServicesWork.schedule(getApplication(), runImmediately = true)
            } else {
                RefreshServicesWork.cancel(getApplication())
            }
        }
    }

    fun rescheduleAlarms() {
        viewModelScope.launch {
            // Reuses the boot receiver's rescheduling routine, which is cancelled if the ViewModel
            // is cleared before it finishes.
            SetAlarmsOnBootReceiver.rescheduleAlarms(getApplication())
        }
    }

    // Rebuilds the database in the application scope, then reschedules alarms on the main thread.
    fun resetData() {
        // The cast requires the application to be WakeMeUpApplication; any other Application
        // subclass throws ClassCastException.
        val app = getApplication<WakeMeUpApplication>()
        // viewModelScope would cancel this work when the ViewModel is cleared, so the application
        // scope keeps the rebuild running; the IO dispatcher keeps database work off the main
        // thread.
        app.applicationScope.launch(Dispatchers.IO) {
            WMUDatabase.DatabaseRebuilder.rebuild(app)
            // Runs only after rebuild returns, because the coroutine steps are sequential.
            withContext(Dispatchers.Main) {
                AlarmScheduler.rescheduleAll(app)
            }
        }
    }

    fun setFlagThree(value: Boolean) {
        viewModelScope.launch {
            settingsRepository().setFlagThree(value)
        }
    }

    fun setFlagFour(value:Boolean) {
        viewModelScope.launch {
            settingsRepository().setFlagFour(value)
        }
    }

    fun setIntValue(value: Int) {
        viewModelScope.launch {
            settingsRepository().setIntValue(value)
        }
    }

    fun setFloatValueOne(value: Float) {
        viewModelScope.launch {
            settingsRepository().setFloatValueOne(value)
        }
    }

    fun setFloatValueTwo(value: Float) {
        viewModelScope.launch {
            settingsRepository().setFloatValueTwo(value)
        }
    }
}
