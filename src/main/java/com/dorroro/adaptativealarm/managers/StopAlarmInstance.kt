/*
 * Stops an alarm instance and then cleans it up, both through AlarmStateManager.
 */
package com.dorroro.adaptativealarm.managers

import kotlinx.coroutines.CoroutineScope
import android.content.Context
import com.dorroro.adaptativealarm.model.entity.Alarm
import com.dorroro.adaptativealarm.model.entity.AlarmInstance

class StopAlarmInstance(
        private val context: Context,
        private val alarm : Alarm,
        private val instance : AlarmInstance
){
    suspend operator fun invoke(scope: CoroutineScope) {
        AlarmStateManager.stopAlarm(
            context,
            alarm,
            instance)
        // Runs only after stopAlarm returns, because the two calls run one after the other in this
        // coroutine.
        AlarmStateManager.cleanUpInstance(context, instance)
    }
}
