/*
 * Writes an alarm and the rows that hang off it through the AlarmDaoProvider repositories, then
 * asks AlarmScheduler to plan again. The full save stores the alarm row first. It then stores
 * exception times, calendars, holidays and skipped dates, each on the IO dispatcher, and enqueues
 * scheduling only after all of them return without throwing. The child savers read alarm.id with
 * !!, so the id must be set by the time they run. Each one matches the alarm's in-memory list
 * against stored rows by id, and they differ in which stored rows they delete.
 */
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

    /**
     * Stores only the alarm row through saveAlarm and leaves its related rows untouched;
     * scheduling is enqueued here only when rescheduleImmediately is true.
     */
    suspend fun saveAlarmToStore(alarm: Alarm, context: Context, alarmToReschedule : Boolean, rescheduleImmediately : Boolean, toRescheduleEnable : Boolean?, keepManuallySkippedDates : Boolean = false ) : AlarmBatch {
        val alarmDao = AlarmDaoProvider.getAlarmRepository(context)
        val batch = alarmDao.saveAlarm(context, alarm, alarmToReschedule, toRescheduleEnable, keepManuallySkippedDates)

        Logger.debug(TAG,"Reschedule immediatly:"+rescheduleImmediately)
        if(rescheduleImmediately){
            AlarmScheduler.enqueue(context)
        }
        return batch
    }

    /**
     * Stores the alarm with the rows beside it (exception times, calendars, holidays, skipped
     * dates), then has it scheduled again. [onSuccess] gets the stored alarm; [onFailure] runs
     * when it could not be stored.
     */
    suspend fun saveAlarmToStore(alarm: Alarm, context: Context, keepManuallySkippedDates: Boolean,
                                 onSuccess: (Alarm, AlarmBatch, Boolean) -> Unit, onFailure: () -> Unit) {
        // Any exception from a step, including a null alarm id hitting !! in a child saver, skips
        // scheduling and onSuccess; onSuccess always gets true as its last argument.
        val batch = try {
            val batch = AlarmDaoProvider.getAlarmRepository(context).saveAlarm(context, alarm, true, alarm.enabled, keepManuallySkippedDates)
            saveAlarmExceptionTimesInStore(context, alarm)
            saveAlarmCalendarsInStore(context, alarm)
            saveAlarmHolidaysInStore(context, alarm)
            saveSkippedDatesInStore(context, alarm)
            batch
        } catch (e: Exception) {
            Logger.error(TAG, "alarm not saved", e)
            onFailure()
            return
        }
        AlarmScheduler.enqueue(context)
        onSuccess(alarm, batch, true)
    }

    suspend fun saveAlarmExceptionTimesInStore(context: Context, alarm: Alarm){

        withContext(Dispatchers.IO) {

            val alarmExceptionDao = AlarmDaoProvider.getAlarmExceptionRepository(context)
            // Exception times taken off the alarm in the edit screen go with the save
            for (stored in alarmExceptionDao.getForAlarm(alarm.id!!)) {
                if (alarm.alarmExceptionTimes.none { it.id == stored.id }) alarmExceptionDao.delete(stored)
            }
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
            // Calendars taken off the alarm in the edit screen go with the save
            val kept = alarm.alarmCalendars.filter { !it.isSetForDeletion }
            for (stored in alarmCalendarDao.getForAlarm(alarm.id!!)) {
                if (kept.none { it.id == stored.id }) alarmCalendarDao.delete(stored)
            }
            for(i in kept){
                i.alarmId = alarm.id!!
                alarmCalendarDao.save(i)
            }
        }


    }

    suspend fun saveAlarmHolidaysInStore(context: Context, alarm: Alarm){

        withContext(Dispatchers.IO) {

            // only new holidays are stored, and those marked in the edit screen are deleted
            for (holiday in alarm.holidays) {
                // A marked holiday that was never stored is simply dropped; stored holidays that
                // are unmarked, or absent from the list, stay as they are.
                if (holiday.isSetForDeletion) {
                    if (!AlarmDaoProvider.isNewId(holiday.id)) AlarmDaoProvider.getHolidaysDao(context).delete(holiday)
                } else if (AlarmDaoProvider.isNewId(holiday.id)) {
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
                // Skipped dates already stored are neither updated nor deleted here.
                if (AlarmDaoProvider.isNewId(i.id)) {
                    i.alarmId = alarm.id
                    skippedDateRepository.save(i)
                }
            }
        }


    }

}
