/*
 * Fires an alarm instance by setting FIRED_STATE, saving it and refreshing alarm state. It then
 * hands the instance to the wear worker on the main dispatcher when wear applies, and sends a
 * FIRED action to Tasker for the parent alarm. If the instance has a timeout, it also schedules a
 * move to MISSED_STATE at its missedTime.
 */
package com.dorroro.adaptativealarm.managers

import android.content.Context
import com.dorroro.adaptativealarm.model.entity.AlarmInstance
import com.dorroro.adaptativealarm.tasker.VariablePopulator
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.withContext
import repositories.AlarmInstanceDao
import settings.SettingsRepository
import states.AlarmState
import utils.AlarmDaoProvider
import utils.StringUtils
import logging.Logger

internal suspend fun AlarmStateManager.Companion.fireAlarmLambda(context: Context, instance: AlarmInstance) {
    val dao: AlarmInstanceDao = AlarmDaoProvider.alarmInstanceDao(context)
    val preferences: SettingsRepository = AlarmDaoProvider.preferencesRepository(context)
    // instance.id!! throws if the instance has no id, before any state change is made.
    Logger.warning("cc:AlrStMngr", "Setting fire state to instance " +
            instance.id!! + " with label " + instance.label)

    // Set the alarm state to fired and update the database.
    instance.alarmState = AlarmState.FIRED_STATE
    dao.updateInstances(arrayOf(instance))
    AlarmStateManager.refreshAlarmState(context, false, false, false)

    // send message to wear if present
    Logger.debug("cc:AlrStMngr", "This instance has wear => " + instance.wear + " and isWearActivated(context)=" + preferences.isWearActivated)
    // Wear delivery needs both the instance's wear flag and the global wear setting; if either is
    // false, it is skipped.
    if (instance.wear && preferences.isWearActivated) {
        withContext(Dispatchers.Main) {
            AlarmStateManager.wearFireLambda(context, instance)
        }

    }
    // Send to tasker
    AlarmStateManager.sendToTasker(context, AlarmDaoProvider.alarmById(instance.alarmId),
            VariablePopulator.Action.FIRED)

    // Register instance to be missed when it would time out.
    if (instance.hasTimeout()) {
        val timeout = instance.missedTime
        Logger.debug("cc:AlrStMngr", "setting the alarm to be missed at " +
                StringUtils.formatTime(context, timeout))
        // Schedules this same instance to move to MISSED_STATE when its timeout time comes.
        scheduleInstanceAt(context, timeout, instance, AlarmState.MISSED_STATE)
    }
}
