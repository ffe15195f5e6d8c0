/*
 * Moves an instance already in SNOOZE_STATE forward by the user's snooze minutes and passes the
 * new time to AlarmStateManager.snoozeInstance.
 */
package com.dorroro.adaptativealarm.managers

import kotlinx.coroutines.CoroutineScope
import android.content.Context
import com.dorroro.adaptativealarm.PreferencesHelper
import com.dorroro.adaptativealarm.model.entity.Alarm
import com.dorroro.adaptativealarm.model.entity.AlarmInstance
import states.AlarmState
import java.util.Calendar

class SnoozeAlarmInstance(
        private val instance : AlarmInstance,
        private val context : Context,
        private val alarm : Alarm
) {
    suspend operator fun invoke(scope : CoroutineScope) {
        // Instances in any other state are left untouched.
        if (AlarmState.SNOOZE_STATE != instance.alarmState) {
            return;
        }
        val snoozeMinutes = PreferencesHelper.getInstance(context)
                .getSnoozeMinutes()
        val newAlarmTime = instance.alarmTime
        // Calendar.add rolls over the larger fields, so 23:55 plus 10 minutes becomes 00:05 on the
        // next day.
        newAlarmTime.add(Calendar.MINUTE, snoozeMinutes)
        AlarmStateManager.snoozeInstance(
                context,
                alarm,
                instance,
                newAlarmTime,
                false,
                snoozeMinutes,
                true)
    }
}
