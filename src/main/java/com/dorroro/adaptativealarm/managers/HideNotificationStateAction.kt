/*
 * Marks an alarm instance as having its notification hidden and saves it through the instance DAO.
 * It then asks AlarmStateManager to move the instance to the high notification state at its
 * highNotificationTime, so a hidden instance still comes back later.
 */
package com.dorroro.adaptativealarm.managers

import android.content.Context
import com.dorroro.adaptativealarm.model.entity.AlarmInstance
import states.AlarmState
import utils.AlarmDaoProvider
import logging.Logger

private const val TAG = "cc:AlrStMngr"

class HideNotificationStateAction internal constructor(
    private val context: Context,
    private val instance: AlarmInstance
) {
    /**
     * Needs a non-null instance id, because the log message asserts it with !! before any state is
     * written.
     */
    suspend operator fun invoke() {
        val instanceDao = AlarmDaoProvider.getInstanceDao(context)
        Logger.debug(
            TAG,
            "Setting hide notification state to instance ${instance.id!!}"
        )
        instance.alarmState = AlarmState.HIDE_NOTIFICATION_STATE
        instanceDao.updateAll(instance)

        //Register notification showing
        AlarmStateManager.scheduleStateAlarm(
            context,
            instance.highNotificationTime,
            instance,
            AlarmState.HIGH_NOTIFICATION_STATE
        )
    }

}
