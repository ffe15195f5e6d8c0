package com.dorroro.adaptativealarm.model

import android.content.Context
import batch.AlarmBatch
import com.dorroro.adaptativealarm.alarm.AlarmScheduler
import com.dorroro.adaptativealarm.model.entity.Alarm
import com.dorroro.adaptativealarm.model.entity.AlarmExceptionTime
import com.dorroro.adaptativealarm.model.entity.AlarmHolidays
import utils.AlarmDaoProvider
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.withContext
import logging.Logger

private const val TAG = "cc:storeProvider"

object AlarmStoreProvider {

    suspend fun saveAlarmToStore(alarm: Alarm, context: Context, alarmToReschedule : Boolean, rescheduleImmediately : Boolean, toRescheduleEnable : Boolean?, keepManuallySkippedDates : Boolean = false ) : AlarmBatch {
        val alarmDao = AlarmDaoProvider.getAlarmRepository(context)
        val batch = alarmDao.saveAlarm(context, alarm, alarmToReschedule, toRescheduleEnable, keepManuallySkippedDates)

        Logger.debug(TAG,"Reschedule immediatly:"+rescheduleImmediately)
        if(rescheduleImmediately){
            AlarmScheduler.enqueue(context)
        }
        return batch
    }

    suspend fun saveAlarmExceptionTimesInStore(context: Context, alarm: Alarm){

        withContext(Dispatchers.IO) {

            val alarmExceptionDao = AlarmDaoProvider.getAlarmExceptionRepository(context)
            for (i in alarm.alarmExceptionTimes) {
                if (AlarmDaoProvider.isNewId(i.id)) {
                    i.alarmId = alarm.id
                    AlarmExceptionTime.addExceptionTime(context, i)

                } else {
                    alarmExceptionDao.save(i)
                }
            }

        }



    }
    suspend fun saveAlarmCalendarsInStore(context: Context, alarm: Alarm){
        withContext(Dispatchers.IO){

            val alarmCalendarDao = AlarmDaoProvider.getAlarmCalendarDao(context)
            for(i in alarm.alarmCalendars){
                i.alarmId = alarm.id!!
                alarmCalendarDao.save(i)
            }
        }


    }

    suspend fun saveAlarmHolidaysInStore(context: Context, alarm: Alarm){

        withContext(Dispatchers.IO) {

            // only new holidays are stored
            for (holiday in alarm.holidays) {
                if (AlarmDaoProvider.isNewId(holiday.id)) {
                    holiday.alarmId = alarm.id
                    AlarmHolidays.addHoliday(context, holiday)
                }
            }
        }

    }
    suspend fun saveSkippedDatesInStore(context: Context, alarm: Alarm){

        withContext(Dispatchers.IO) {
            val skippedDateRepository = AlarmDaoProvider.getSkippedAlarmInstanceDateDao(context)
            // only new skipped dates are stored
            for (i in alarm.skippedAlarmInstanceDateList) {
                if (AlarmDaoProvider.isNewId(i.id)) {
                    i.alarmId = alarm.id
                    skippedDateRepository.save(i)
                }
            }
        }


    }

}
