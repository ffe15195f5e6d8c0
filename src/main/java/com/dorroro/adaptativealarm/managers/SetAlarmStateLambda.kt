package com.dorroro.adaptativealarm.managers

import android.content.Context
import com.dorroro.adaptativealarm.model.entity.Alarm
import com.dorroro.adaptativealarm.model.entity.AlarmInstance
import com.dorroro.adaptativealarm.services.FireAlarmService
import settings.SettingsRepository
import states.AlarmState
import utils.AlarmDaoProvider
import logging.Logger
import kotlinx.coroutines.coroutineScope

/* This statement handles the internal business of each possible state:
 *  - scheduled, low, hide and high notification: apply the state, then refresh the notifications
 *  - fired: fire the instance
 *  - snooze, missed, dismissed: handled by FireAlarmService
 *  - hide warning silent: hide warning silent through the settings repository
 */
internal suspend fun AlarmStateManager.Companion.setAlarmStateLambda(
        instance: AlarmInstance?,
        newState: AlarmState?,
        alarm: Alarm, context: Context) {
    // A null instance is only logged, so no state is applied and no notification refresh happens.
    if (instance == null) {
        Logger.error("cc:AlrStMngr", "Null alarm instance while setting state to " +
                newState)
        return
    }
    Logger.debug("cc:AlrStMngr",
            "DEBUGTWONOTIF setting the alarm " +
                    alarm.label + " state for its instance to " + newState)
    // Only the four notification states refresh notifications here; the other states call their
    // handler and nothing more.
    when (newState) {
        AlarmState.SCHEDULED_STATE -> {
            scheduleInstance(context, instance)
            AlarmStateManager.refreshNotifications(context)
        }
        AlarmState.LOW_NOTIFICATION_STATE -> {
            lowNotification(context, instance)
            AlarmStateManager.refreshNotifications(context)
        }
        AlarmState.HIDE_NOTIFICATION_STATE -> {
            hideNotification(context, instance)
            AlarmStateManager.refreshNotifications(context)
        }
        AlarmState.HIGH_NOTIFICATION_STATE -> {
            AlarmStateManager.highNotification(context, alarm, instance)
            AlarmStateManager.refreshNotifications(context)
        }
        AlarmState.FIRED_STATE -> {
            fireInstance(context, instance)
        }
        AlarmState.SNOOZE_STATE -> {
            // Snoozed again while snoozed (the ringing notification's button): the snooze length
            // of the settings is added to the snoozed time.
            if (instance.alarmState == AlarmState.SNOOZE_STATE) coroutineScope { SnoozeAlarmInstance(instance, context, alarm)(this) }
            else FireAlarmService.snoozeAlarm(context, instance)
        }
        AlarmState.MISSED_STATE -> {
            FireAlarmService.missAlarm(context, instance, false)
        }
        AlarmState.DISMISSED_STATE -> {
            FireAlarmService.dismissAlarm(context, instance, false)
        }
        AlarmState.HIDE_WARNING_SILENT_STATE -> {
            val repository: SettingsRepository = AlarmDaoProvider.settingsRepository(context)
            repository.hideWarningSilent(instance)
        }
        else -> {
            // A null or unlisted state only logs an error and leaves the instance unchanged.
            Logger.error("cc:AlrStMngr", "Trying to change to unknown alarm state: " +
                    newState)
        }
    }
}
