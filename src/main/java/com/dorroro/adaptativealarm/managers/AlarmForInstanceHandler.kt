package com.dorroro.adaptativealarm.managers

import android.content.Context
import com.dorroro.adaptativealarm.model.entity.Alarm
import com.dorroro.adaptativealarm.model.entity.AlarmInstance
import states.AlarmState
import utils.AlarmDaoProvider.getAlarmInstanceDao
import utils.AlarmDaoProvider.getAlarmRepository
import utils.AlarmDaoProvider.toAlarmId as unwrapAlarmId

suspend internal fun alarmForInstanceHandler(context: Context, id: Long) {

    val instanceDao = getAlarmInstanceDao(context)
    val repository = getAlarmRepository(context)

    // -2 selects the currently firing instance instead of a given id
    val (alarm: Alarm?, instance: AlarmInstance?) =
        if (id != -2L){
            val foundInstance = instanceDao.getInstanceById(id)
            Pair(
                if (foundInstance != null) repository.getAlarmById(unwrapAlarmId(foundInstance.alarmId), true, true, true, true) else null,
                foundInstance
            )
        } else {
            val firedInstance = instanceDao.getFiringInstance()
            if (firedInstance == null) return
            if (firedInstance.alarmState == AlarmState.CREATED_BUT_NOT_SCHEDULED) return
            Pair(
                repository.getAlarmById(unwrapAlarmId(firedInstance.alarmId), true, true, true, true),
                firedInstance
            )
        }

    if (instance != null && alarm != null) {
        AlarmStateManager.handleAlarmInstance(context, alarm)
    }
}
