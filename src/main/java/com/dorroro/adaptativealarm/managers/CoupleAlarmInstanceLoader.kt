package com.dorroro.adaptativealarm.managers

import android.content.Context
import com.dorroro.adaptativealarm.model.CoupleAlarmInstance
import com.dorroro.adaptativealarm.model.entity.Alarm
import com.dorroro.adaptativealarm.model.entity.SkippedAlarmInstanceDate
import com.dorroro.adaptativealarm.model.entity.getLastestByReason
import states.AlarmState
import calendar.CalendarEventReader
import calendar.AlarmCalendar2
import utils.AlarmDaoProvider.getAlarmInstanceDao
import utils.AlarmDaoProvider.getAlarmRepository
import utils.AlarmDaoProvider.getSkippedAlarmInstanceDateDao
import java.util.Calendar

suspend internal fun coupleAlarmInstanceLoader(context: Context, alarm : Alarm): CoupleAlarmInstance? {
    val alarmInstanceDao = getAlarmInstanceDao(context)
    val alarmRepository = getAlarmRepository(context)
    val skippedAlarmInstanceDateDao = getSkippedAlarmInstanceDateDao(context)

    val existingInstance = alarmInstanceDao.getLastInstance(alarm.id!!)

    val skippedAlarmInstanceDate = getLastestByReason(
        alarm.skippedAlarmInstanceDateList,
        SkippedAlarmInstanceDate.WhySkipped.MANUAL_SKIPPED) ?: return null

    alarm.skippedAlarmInstanceDateList.remove(skippedAlarmInstanceDate)
    val alarmTime = AlarmCalendar2(skippedAlarmInstanceDate.skippedAlarmTime)

    if(!alarmTime.after(Calendar.getInstance())) {
        AlarmStateManager.refreshAlarmState(context)
        return null
    }

    val calendarEvent =
        if (alarm.triggerMode == Alarm.TriggerMode.CALENDAR_EVENT &&
            skippedAlarmInstanceDate.skippedEventId != -1L)
            CalendarEventReader.getEvent(
                context, skippedAlarmInstanceDate.skippedCalendarId!!,
                skippedAlarmInstanceDate.skippedEventId!!, null)
        else null

    var alarmInstance =
        alarm.createInstanceFromAlarmParameters(AlarmCalendar2(alarmTime), calendarEvent)

    if (alarm.triggerMode == Alarm.TriggerMode.FREQUENT_ALARM){
        alarmInstance.hour = skippedAlarmInstanceDate.hour
        alarmInstance.minute =skippedAlarmInstanceDate.minute
    }

    alarmInstanceDao.insertInstance(alarmInstance)

    if(existingInstance != null) {
        AlarmStateManager.unregisterInstance(context, alarm, existingInstance)
        if(alarm.doNotRepeat){
            existingInstance.alarmState = AlarmState.CREATED_BUT_NOT_SCHEDULED
            alarmInstanceDao.updateInstances(arrayOf(existingInstance))
        } else {
            alarmInstanceDao.setInstanceState(context, existingInstance)
        }
    }

    skippedAlarmInstanceDateDao.delete(skippedAlarmInstanceDate)

    AlarmStateManager.scheduleInstance(context, alarm, alarmInstance, true)

    val result = alarmRepository.getAlarmById(alarm.id!!, true, true, true, true)

    refreshAfterLoad@ run {
        AlarmStateManager.refreshAlarmState(context)
    }

    return if (result != null)
        CoupleAlarmInstance().apply {
            this.alarm = result
            this.alarmInstance = alarmInstance
        }
    else null
}
