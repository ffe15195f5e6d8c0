/*
 * Puts an alarm instance back into the scheduled state, saves it, and schedules its first
 * transition, to the low notification state at lowNotificationTime. That starts the chain of
 * notification states that ends in scheduling the ring.
 */
package com.dorroro.adaptativealarm.managers

import android.content.Context
import com.dorroro.adaptativealarm.model.entity.AlarmInstance
import states.AlarmState
import utils.AlarmDaoProvider
import logging.Logger

private const val TAG = "cc:AlrStMngr"

class ScheduledStateAction(
    private val context: Context,
    private val instance: AlarmInstance
) {
    /**
     * Requires a non-null instance id, because the log message uses !!.
     */
    suspend operator fun invoke() {
        val instanceDao = AlarmDaoProvider.getInstanceDao(context)
        Logger.debug(
            TAG,
            "DEBUGTWONOTIF Setting SCHEDULED_STATE to instance ${instance.id!!}"
        )
        instance.alarmState = AlarmState.SCHEDULED_STATE
        instanceDao.updateAll(instance)

        //Register low notification
        AlarmStateManager.scheduleStateAlarm(
            context,
            instance.lowNotificationTime,
            instance,
            AlarmState.LOW_NOTIFICATION_STATE
        )
    }

}
