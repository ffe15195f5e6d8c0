/*
 * Moves an alarm instance into the high notification state, saves it, and then schedules the
 * actual ring for the alarm at the instance's best ringing time. Unlike the other notification
 * steps, it schedules no further state change.
 */
package com.dorroro.adaptativealarm.managers

import android.content.Context
import com.dorroro.adaptativealarm.model.entity.Alarm
import com.dorroro.adaptativealarm.model.entity.AlarmInstance
import states.AlarmState
import utils.AlarmDaoProvider
import logging.Logger

private const val TAG = "cc:AlrStMngr"

class HighNotificationStateAction(
    private val context: Context,
    private val instance: AlarmInstance,
    private val alarm: Alarm
) {
    suspend operator fun invoke() {
        val instanceDao = AlarmDaoProvider.getInstanceDao(context)
        Logger.debug(
            TAG,
            "Setting high notification state to instance ${instance.id!!}"
        )

        instance.alarmState = AlarmState.HIGH_NOTIFICATION_STATE
        instanceDao.updateAll(instance)

        //Best ringing for alarm
        val calendar = instance.bestAlarmRingingTime
        Logger.info(TAG, "Next best alarm time is ${calendar?.timeInMillis}")
        calendar?.let {
            AlarmStateManager.scheduleAlarmRing(
                context, it, alarm, instance
            )
        }

    }
}
