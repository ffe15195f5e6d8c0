/*
 * Marks an alarm instance dismissed by setting its state, saving it through the instance DAO, and
 * then sending a DISMISSED action to Tasker for the parent alarm, which is looked up by alarmId.
 */
package com.dorroro.adaptativealarm.managers

import android.content.Context
import com.dorroro.adaptativealarm.model.entity.AlarmInstance
import com.dorroro.adaptativealarm.tasker.VariablePopulator
import repositories.AlarmInstanceDao
import states.AlarmState
import utils.AlarmDaoProvider
import logging.Logger

internal suspend fun AlarmStateManager.Companion.dismissAlarmLambda(
        context: Context, instance: AlarmInstance) {
    val dao: AlarmInstanceDao = AlarmDaoProvider.alarmInstanceDao(context)
    // instance.id!! throws if the instance has no id, before its state is touched.
    Logger.info("cc:AlrStMngr", "Setting dismissed state to instance " +
            instance.id!!)
    instance.alarmState = AlarmState.DISMISSED_STATE
    // Saved before Tasker is notified, so the dismissed state is already stored at that point.
    dao.updateInstances(arrayOf(instance))

    // send to Tasker
    Logger.debug("cc:AlrStMngr", " sending dismissed to tasker")
    AlarmStateManager.sendToTasker(context, AlarmDaoProvider.alarmById(instance.alarmId),
            VariablePopulator.Action.DISMISSED)
}
