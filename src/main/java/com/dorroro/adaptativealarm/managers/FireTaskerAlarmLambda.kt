package com.dorroro.adaptativealarm.managers

import android.content.Context
import com.dorroro.adaptativealarm.model.entity.Alarm
import java.util.Calendar
import repositories.AlarmInstanceDao
import utils.AlarmDaoProvider
import utils.StringUtils
import logging.Logger

/**
 * time is in seconds from now; for example, time = 30 fires the new instance 30 seconds after this
 * call.
 */
internal suspend fun AlarmStateManager.Companion.fireTaskerAlarmLambda(context: Context, alarm: Alarm, time: Int) {
    val dao: AlarmInstanceDao = AlarmDaoProvider.alarmInstanceDao(context)
    Logger.warning("cc:AlrStMngr", "Setting fire state to tasker or geoloc alarm " +
            alarm.id)

    // Create a new instance from the alarm, the given number of seconds from now, and store it.
    val ctime = Calendar.getInstance()
    ctime.add(Calendar.SECOND, time)
    val instance = alarm.createInstanceFromAlarmParameters(ctime)
    // The instance is stored before it is scheduled, so the scheduled fire refers to a saved
    // instance.
    dao.insertInstance(instance)

    // Schedule the instance to be fired at the correct time
    Logger.debug("cc:AlrStMngr", "This alarm has wear => " +
            alarm.wear + " and the instance has wear=" + instance.wear)
    Logger.debug("cc:AlrStMngr", "setting the tasker alarm to be fired at " +
            StringUtils.formatTime(context, ctime))
    // The same ctime drives both the logged time and the scheduled fire.
    AlarmStateManager.scheduleTaskerFire(context, ctime, alarm, instance)
    AlarmStateManager.refreshAlarmState(context, true, false)
}
