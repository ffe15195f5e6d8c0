package com.dorroro.adaptativealarm.managers

import android.content.Context
import com.dorroro.adaptativealarm.model.entity.AlarmInstance
import states.AlarmState
import utils.AlarmDaoProvider.getAlarmInstanceDao
import logging.Logger

suspend internal fun nextFiringInstanceScheduler(context: Context): AlarmInstance? {
    val alarmInstanceDao = getAlarmInstanceDao(context)
    val allInstances = alarmInstanceDao.getAllInstances()
    var firingInstance: AlarmInstance? = null
    allInstances.forEach { instance ->
        if (firingInstance == null || instance.alarmTimeIncludingSmartWakeUp
                .before(firingInstance!!.alarmTimeIncludingSmartWakeUp)){
            firingInstance = instance
        }
    }
    if (firingInstance != null && firingInstance!!.alarmState == AlarmState.CREATED_BUT_NOT_SCHEDULED){
        firingInstance!!.alarmState = AlarmState.SCHEDULED_STATE
        alarmInstanceDao.updateInstances(arrayOf(firingInstance!!))
    }
    Logger.debug("cc:AlrStMngr", "Next firing instance is $firingInstance")
    return firingInstance
}
