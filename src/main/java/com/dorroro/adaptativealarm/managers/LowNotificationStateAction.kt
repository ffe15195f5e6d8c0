/*
 * Moves an alarm instance into the low notification state, saves it, and schedules the next step,
 * the high notification state, at the instance's highNotificationTime. This keeps the chain going
 * from scheduled to low to high.
 */
package com.dorroro.adaptativealarm.managers

import android.content.Context
import com.dorroro.adaptativealarm.model.entity.AlarmInstance
import states.AlarmState
import utils.AlarmDaoProvider
import logging.Logger

private const val TAG = "cc:AlrStMngr"

class LowNotificationStateAction internal constructor(
    private val context: Context,
    private val instance: AlarmInstance
) {
    suspend operator fun invoke() {
        val instanceDao = AlarmDaoProvider.getInstanceDao(context)
        Logger.debug(
            TAG,
            "Setting low notification state to instance ${instance.id!!}"
        )
        // The state is saved before the next transition is scheduled, so the stored state matches
        // the step this action has completed.
        instance.alarmState = AlarmState.LOW_NOTIFICATION_STATE
        instanceDao.updateAll(instance)

        //Register high notification
        AlarmStateManager.scheduleStateAlarm(
            context,
            instance.highNotificationTime,
            instance,
            AlarmState.HIGH_NOTIFICATION_STATE
        )
    }

}
