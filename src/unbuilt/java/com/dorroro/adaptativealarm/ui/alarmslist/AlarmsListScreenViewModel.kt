/*
 * Backs the alarms list screen: on creation it merges settings, the alarm count, the
 * weather-forecast filters and the alarm list into one UI value. It also offers two actions that
 * run in the application's coroutine scope. Locking flips an alarm's locked flag by saving an
 * edited clone, then refreshes notifications when needed. Granting calendar permission flags every
 * enabled alarm for rescheduling before scheduling runs again.
 */
package com.dorroro.adaptativealarm.ui.alarmslist

import E4.AlarmRepository
import S4.VariablePopulator
import android.app.Application
import androidx.lifecycle.viewModelScope
import com.dorroro.adaptativealarm.WakeMeUpApplication
import com.dorroro.adaptativealarm.alarm.AlarmScheduler
import com.dorroro.adaptativealarm.model.WeatherForecastLocationMethod
import com.dorroro.adaptativealarm.model.entity.Alarm
import com.dorroro.adaptativealarm.receiver.SetAlarmsOnBootReceiver
import com.dorroro.adaptativealarm.ui.components.BaseViewModel
import com.dorroro.adaptativealarm.ui.components.collectValues
import h4.TriggerModeChecker
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.flow.MutableStateFlow
import kotlinx.coroutines.flow.asStateFlow
import kotlinx.coroutines.flow.combineTransform
import kotlinx.coroutines.launch
import s5.AlarmDaoProvider
import u5.Logger

/**
 * The view model for the alarms list screen
 */

class AlarmsListScreenViewModel(
    application: Application,
    private val alarmRepository: AlarmRepository

) : BaseViewModel(application) {

    private val loadingState = MutableStateFlow(false)
    val loadingStateFlow = loadingState.asStateFlow()

    init {

        viewModelScope.launch(Dispatchers.Default) {

            // combineTransform emits nothing until all five flows have emitted once, then emits
            // again on any change. The second argument is true only for a positive count, so a
            // count of 0 gives false. The third is true when forecasts are on with GPS location,
            // or when the alarm list has any entry.
            combineTransform(
                AlarmDaoProvider.getInstance(application).settingsRepository,
                alarmRepository.observeCount(),
                getFilters().weatherForecastEnabledFlow(),
                getFilters().weatherForecastLocationMethodFlow(),
                alarmRepository.observeAlarmList()
            ) { it1, it2, it3, it4, it5 ->
                emit(
                    VariablePopulator(

                        it1,
                        it2 > 0,
                        (it3 && it4 == WeatherForecastLocationMethod.GPS) ||
                                it5.isNotEmpty()
                    )
                )
            }.collectValues {
                _uiVariablePopulator.value = it
            }
        }
    }

    fun toggleAlarmLock(
        alarmId: Long

    ) {
        val application = getApplication<Application>() as WakeMeUpApplication
        // This is launched in the application scope rather than viewModelScope, so the update
        // still finishes if the screen is closed.
        application.applicationScope.launch(Dispatchers.Default) {

            val prevAlarm = alarmRepository.getAlarmById(
                alarmId, true, true, true, true
            ) ?: return@launch

            // Only the clone is edited, so prevAlarm keeps the enabled and triggerMode values that
            // the notification check below reads.
            val alarm = (prevAlarm.clone(true, false) as Alarm).apply {
                locked = !locked
            }

            alarmRepository.updateAlarm(alarm)

            if (prevAlarm.enabled && TriggerModeChecker.requiresNotification(prevAlarm.triggerMode)) {
                application.updateNotificationsSuspending()
            }
        }
    }

    fun onCalendarPermissionGranted() {
        Logger.log("cc:AlarmsListVM", "onCalendarPermissionGranted")
        val application = getApplication<Application>() as WakeMeUpApplication
        application.applicationScope.launch(Dispatchers.Default) {


            val allAlarmList = alarmRepository.getAllAlarms(
                triggerable = false,
                calendarEventRelated = false,
                launcherRelated = false,
                locationRelated = false,
            )
            allAlarmList.forEach {
                Logger.log("cc:AlarmsListVM", "onCalendarPermissionGranted: ${it.label}")

                // Disabled alarms are left untouched; each enabled alarm is saved with both
                // reschedule flags set before any scheduling call runs.
                if (it.enabled) {
                    Logger.log("cc:AlarmsListVM", "onCalendarPermissionGranted: ${it.label} is to be rescheduled")
                    it.toReschedule = true
                    it.toRescheduleKeepManuallySkipped = true
                    alarmRepository.updateAlarm(it)
                }
            }

            // Scheduling the next alarm is skipped when the list is empty, but the boot-receiver
            // rescheduling below runs in every case.
            if (allAlarmList.isNotEmpty()) {
                AlarmScheduler.scheduleNextAlarm(application)
            }

            SetAlarmsOnBootReceiver.rescheduleAlarms(application)
        }
    }

    companion object
}
