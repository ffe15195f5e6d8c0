/*
 * Backs a debug screen by exposing alarm instances, skipped instance dates and the stored next
 * alarm time as state flows, and by turning the system's next scheduled alarm clock into text once
 * at creation. Each setter launches a coroutine that writes one setting through
 * settingsRepository, so the write is asynchronous and the caller gets no result. The two log
 * methods fetch every alarm or alarm instance and log each one's toString under one shared tag.
 */
package com.dorroro.adaptativealarm.ui.debug

import repository.AlarmInstanceDao
import repository.AlarmRepository
import repository.DebugOverride
import repository.SkippedAlarmInstanceDateDao

import kotlinx.coroutines.launch

import kotlinx.coroutines.flow.MutableStateFlow
import kotlinx.coroutines.flow.SharingStarted
import kotlinx.coroutines.flow.StateFlow
import kotlinx.coroutines.flow.stateIn

import android.app.AlarmManager
import android.app.Application
import android.content.Context

import androidx.lifecycle.viewModelScope

import com.dorroro.adaptativealarm.ui.components.BaseViewModel

import dateformat.DateFormatter

import logging.Logger

import java.util.Calendar

class WMUDebugViewModel (
    application: Application,
    private val alarmRepository: AlarmRepository,
    private val alarmInstancesRepository: AlarmInstanceDao,
    skippedInstanceRepository: SkippedAlarmInstanceDateDao
) : BaseViewModel(application) {

    /**
     * Each flow stays collected for 5000 ms after the last subscriber leaves, so a brief rotation
     * does not restart the query, and it shows an empty list until the first emission.
     */
    val alarmInstances =
        alarmInstancesRepository
            .observeAll()
            .stateIn(viewModelScope, SharingStarted.WhileSubscribed(5000), emptyList())

    val skippedInstances =
        skippedInstanceRepository
            .observeAll()
            .stateIn(viewModelScope, SharingStarted.WhileSubscribed(5000), emptyList())

    /**
     * Reads as 0 until the settings flow first emits.
     */
    val nextAlarmTime =
        settingsRepository.observeNextAlarmTime()
        .stateIn(scope, SharingStarted.WhileSubscribed(5000), 0L)

    /**
     * Only this class writes the text; observers see it through the read-only debugInfo.
     */
    private val mutableDebugInfo = MutableStateFlow("")
    val debugInfo: StateFlow<String>  = mutableDebugInfo


    init {
        viewModelScope.launch {
            // The alarm clock is read once here and debugInfo does not update if the system alarm
            // changes later.
            val alarmManager = application.getSystemService(Context.ALARM_SERVICE) as AlarmManager
            val alarmClock = alarmManager.nextAlarmClock
            if (alarmClock != null) {
                val nextAlarmMs = alarmClock.triggerTime

                // Calendar.getInstance uses the device's default time zone and locale, so the
                // formatted date and time follow device settings.
                val nextAlarm = Calendar.getInstance()
                nextAlarm.timeInMillis = nextAlarmMs
                mutableDebugInfo.value = DateFormatter.formatDate(nextAlarm) + " "+ DateFormatter.formatTime(nextAlarm,application)
            } else {
                mutableDebugInfo.value += "no clock info"
            }
        }
    }

    fun setAlarmsEnabled(isEnabled: Boolean) {
        viewModelScope.launch {
            settingsRepository.setAlarmsEnabled(isEnabled)
        }
    }

    fun applyDebugOverride(override: DebugOverride) {
        viewModelScope.launch {
            settingsRepository.setDebugOverride(override)
        }
    }

    fun setSkipEnabled(isEnabled: Boolean) {
        viewModelScope.launch {
            settingsRepository.setSkipEnabled(isEnabled)
        }
    }

    fun setDebugMode(isEnabled: Boolean) {
        viewModelScope.launch {
            settingsRepository.setDebugMode(isEnabled)
        }
    }

    /**
     * Fetches all alarms in one call and logs each on its own line without returning anything.
     */
    fun logAlarms() {
        viewModelScope.launch {
            val alarms = alarmRepository.getAllAlarms()
            alarms.forEach { alarm ->
                Logger.log("cc:debugscreen",alarm.toString())
            }
        }
    }
    fun logAlarmInstances() {
        viewModelScope.launch {
            val alarmInstances = alarmInstancesRepository.getAllInstances()
            alarmInstances.forEach { alarmInstance ->
                Logger.log("cc:debugscreen",alarmInstance.toString())
            }
        }
    }

}
