/*
 * Disables an alarm through the repository, then refreshes alarms through AlarmStateManager.
 */
package com.dorroro.adaptativealarm.managers

import kotlinx.coroutines.CoroutineScope
import android.content.Context
import com.dorroro.adaptativealarm.model.entity.Alarm
import utils.AlarmDaoProvider

internal class DisableAlarmAndReset(private val context: Context, private val alarm: Alarm){

    suspend operator fun invoke(scope : CoroutineScope){
        val instanceDao = AlarmDaoProvider.getAlarmRepository(context)
        instanceDao.disableAlarm(alarm, true)
        // Follows disableAlarm so the refresh works from the changed state.
        AlarmStateManager.refreshAlarms(context, true, true);
    }
}
