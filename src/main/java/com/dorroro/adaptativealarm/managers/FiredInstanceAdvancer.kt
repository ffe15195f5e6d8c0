package com.dorroro.adaptativealarm.managers

import android.content.Context
import com.dorroro.adaptativealarm.model.entity.Alarm
import com.dorroro.adaptativealarm.services.FireAlarmService
import utils.AlarmDaoProvider.getAlarmInstanceDao
import logging.Logger

suspend internal fun firedInstanceAdvancer(context: Context, alarm: Alarm){
    val instanceDao = getAlarmInstanceDao(context)
    val nextInstance = instanceDao.getNextInstance(alarm.id!!)
    if (nextInstance != null){
        Logger.debug("cc:AlrStMngr", "FireAlarmSvc Go to next instance of a fired instance: ${nextInstance!!.isFired}")
        if (nextInstance!!.isFired)
            FireAlarmService.dismissAlarm(context, nextInstance, false)
        else AlarmStateManager.scheduleInstance(context, alarm, nextInstance!!, true)
    }
}
