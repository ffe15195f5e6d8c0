package com.dorroro.adaptativealarm.tasker

import android.content.Context
import android.content.Intent
import android.os.Bundle
import android.text.format.DateFormat
import com.dorroro.adaptativealarm.R
import com.dorroro.adaptativealarm.managers.AlarmStateManager
import utils.StringUtils

/**
 * The names of what happens to an alarm, as Tasker receives them, and the Tasker variables that
 * describe the next alarm.
 */
object VariablePopulator {
    enum class Action { FIRED, DISMISSED }

    enum class TaskerState { SNOOZED, MISSED }

    /**
     * The %wmunext* variables of the alarm that rings next; none without one.
     */
    suspend fun populate(context: Context, intent: Intent): Bundle {
        val variables = Bundle()
        val next = AlarmStateManager.getNextAlarmInstance(context) ?: return variables
        val time = next.alarmTime
        variables.putString("%wmunextalarmname", next.label)
        variables.putString("%wmunextalarmtime", StringUtils.formatTime(context, time))
        variables.putString("%wmunextalarmday", DateFormat.getMediumDateFormat(context).format(time.time))
        variables.putString("%wmunextalarmdelay", StringUtils.formatAlarmTime(context, time.timeInMillis, R.array.alarm_set))
        return variables
    }
}
