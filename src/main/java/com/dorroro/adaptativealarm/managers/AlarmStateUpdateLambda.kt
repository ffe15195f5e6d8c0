/*
 * Reconciles one alarm instance with the current time, moves it into the state it should be in,
 * and persists the alarm. The instance's current state is checked first, and some cases end
 * processing early: a fired instance still within its timeout, or a dismissed instance. Otherwise
 * the time boundaries are compared from latest to earliest, and the matching AlarmStateManager
 * setter is called. Only branches that set stateChanged copy the instance state onto the alarm and
 * save it.
 */
package com.dorroro.adaptativealarm.managers

import android.content.Context
import com.dorroro.adaptativealarm.model.entity.Alarm
import com.dorroro.adaptativealarm.model.entity.AlarmInstance
import com.dorroro.adaptativealarm.services.FireAlarmService
import helpers.AlarmUtils
import utils.AlarmDaoProvider
import logging.Logger
import repository.AlarmRepository
import states.AlarmState
import java.util.Calendar

internal suspend fun alarmStateUpdateLambda(
    context: Context,
    alarmInstance: AlarmInstance,
    alarm: Alarm,
    updateForWear: Boolean
) {
    val repository: AlarmRepository = AlarmDaoProvider.getAlarmRepository(context)
    val now = Calendar.getInstance()
    val alarmTime = alarmInstance.alarmTime
    val alarmTimeSW = alarmInstance.alarmTimeIncludingSmartWakeUp
    val timeout = alarmInstance.timeout
    val lowNotificationTime = alarmInstance.lowNotificationTime
    val highNotificationTime = alarmInstance.highNotificationTime
    val missedTimeToLive = alarmInstance.missedTimeToLive
    // Set when the instance state was changed and the alarm has to be saved
    var stateChanged = false

    // Some current states end the processing right away
    when (alarmInstance.alarmState) {
        AlarmState.FIRED_STATE -> {
            // A fired instance with no timeout, or one not yet past it, keeps its usual state.
            // Only an expired fired instance falls through to the time checks below.
            if (timeout == null || !now.after(timeout)) {
                Logger.debug("cc:AlrStMngr", "setting usual alarm state")
                AlarmStateManager.setUsualState(context, alarmInstance)
                return
            }
        }

        AlarmState.MISSED_STATE -> {
            // A missed instance whose alarm time is still ahead has its instances deleted and the
            // alarm saved. It then continues into the time checks below.
            if (now.before(alarmTime)) {
                repository.deleteInstances(alarm)
                repository.updateAlarm(alarm)
            }
        }

        AlarmState.DISMISSED_STATE -> {
            Logger.error("cc:AlrStMngr", "Alarm Instance is dismissed, but never deleted")
            FireAlarmService.dismissAlarm(context, alarmInstance, false)
            return
        }

        else -> {}
    }

    // The latest boundary is checked first, so an instance past missedTimeToLive is dismissed even
    // though its alarm time has also passed.
    if (now.after(missedTimeToLive)) {
        FireAlarmService.dismissAlarm(context, alarmInstance, false)
        return
    } else if (now.after(alarmTime)) {
        alarmInstance.smartWakeUp = false

        val alarmBuffer = Calendar.getInstance()
        // The buffer ends at timeout, or at missedTimeToLive when there is no timeout. Before it
        // the usual state is set; after it the instance is marked missed.
        alarmBuffer.time = (timeout ?: missedTimeToLive).time
        if(now.before(alarmBuffer)) {
            Logger.debug("cc:AlrStMngr", "setting the fire state because before alarmBuffer")
            AlarmStateManager.setUsualState(context, alarmInstance)
            return
        } else {
            FireAlarmService.missAlarm(context, alarmInstance, true)
            return
        }
    } else if (now.after(alarmTimeSW)) {
        alarmInstance.smartWakeUp = false
        AlarmStateManager.setHighNotificationState(context, alarm, alarmInstance)
        AlarmStateManager.updateNextAlarm(context)
        stateChanged = true
    } else {
        // A snoozed instance is only rescheduled at its alarm time, and stateChanged stays false,
        // so nothing is saved here.
        if (AlarmState.SNOOZE_STATE == alarmInstance.alarmState) {
            AlarmStateManager.scheduleInstanceAt(context, alarmInstance.alarmTime, alarm, alarmInstance)
        } else if (now.after(highNotificationTime)) {
            AlarmStateManager.setHighNotificationState(context, alarm, alarmInstance)
            AlarmStateManager.updateNextAlarm(context)
            stateChanged = true
        } else if (now.after(lowNotificationTime)) {
            // An instance that is already hidden keeps the hidden state instead of getting the low
            // notification.
            if(AlarmState.HIDE_NOTIFICATION_STATE == alarmInstance.alarmState) {
                AlarmStateManager.setHideNotificationState(context, alarmInstance)
            } else {
                AlarmStateManager.setLowNotificationState(context, alarmInstance)
            }
            AlarmStateManager.updateNextAlarm(context)
            stateChanged = true
        } else {
            Logger.debug("cc:AlrStMngr", "DEBUGTWONOTIF set scheduled state from registerInstance")
            AlarmStateManager.setScheduledState(context, alarmInstance)
            AlarmStateManager.updateNextAlarm(context)
            stateChanged = true
        }

    }

    if (stateChanged) {
        AlarmUtils.applyInstanceState(alarm, alarmInstance)
        repository.updateAlarm(alarm)

        // Extra step for snoozed instances
        if(alarmInstance.alarmState.matches(AlarmState.SNOOZE_STATE))
            AlarmStateManager.handleSnoozedInstance(context, alarm, alarmInstance)
    }

    // Every path that reaches this point notifies wear, whether or not the state changed.
    if(updateForWear) {
        AlarmStateManager.notifyStateChanged(context, true, true)
    }
}
