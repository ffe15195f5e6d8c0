/*
 * Looks up the next instance of the given alarm and schedules it through AlarmStateManager. If
 * there is none, nothing happens.
 */
package com.dorroro.adaptativealarm.managers

import kotlinx.coroutines.CoroutineScope
import android.content.Context
import com.dorroro.adaptativealarm.model.entity.Alarm
import utils.AlarmDaoProvider

internal class RescheduleAlarmInstance(
        private val context : Context,
        private val alarm : Alarm
) {

    suspend operator fun invoke(scope: CoroutineScope ){

        val instanceDao = AlarmDaoProvider.getAlarmInstanceDao(context)
        // alarm.id must be non-null here, or !! throws.
        val instance = instanceDao.getNextInstance(alarm.id!!)
        instance?.run { AlarmStateManager.scheduleInstance(context, alarm, instance, true) }

    }
}
