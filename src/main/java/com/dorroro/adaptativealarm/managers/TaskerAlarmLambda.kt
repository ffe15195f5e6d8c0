/*
 * Updates a Tasker alarm, passing 1 when fire is true and 5 otherwise.
 */
package com.dorroro.adaptativealarm.managers

import android.content.Context
import com.dorroro.adaptativealarm.model.entity.Alarm

internal suspend fun AlarmStateManager.Companion.taskerAlarmLambda(context: Context, alarm: Alarm, fire: Boolean) {
    AlarmStateManager.updateTaskerAlarm(context, alarm,
            if (fire) 1 else 5)
}
