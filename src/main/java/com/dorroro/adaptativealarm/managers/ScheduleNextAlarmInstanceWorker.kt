/*
 * Runs in the background for one alarm instance: it loads the instance and its parent alarm, works
 * out what should ring next, refreshes alarm state, and can then delete the handled instance.
 * enqueue packs the instance id and the delete flag into input data under a work name unique to
 * that instance. doWork reads them back on the IO dispatcher and calls updateNextAlarm. That
 * method branches on trigger mode and either stores a new instance, promotes a sibling instance,
 * disables the alarm or deletes it permanently. Any exception in doWork leads to a retry until the
 * attempt limit is reached.
 */
package com.dorroro.adaptativealarm.managers

import android.content.Context
import android.widget.Toast
import androidx.work.CoroutineWorker
import androidx.work.Data
import androidx.work.ExistingWorkPolicy
import androidx.work.ForegroundInfo
import androidx.work.OneTimeWorkRequest
import androidx.work.OutOfQuotaPolicy
import androidx.work.WorkManager
import androidx.work.WorkerParameters
import androidx.work.workDataOf
import com.dorroro.adaptativealarm.WakeMeUpApplication
import com.dorroro.adaptativealarm.model.entity.Alarm
import com.dorroro.adaptativealarm.model.entity.AlarmInstance
import G5.ToastNotifier
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.withContext
import states.AlarmState
import trigger.TriggerModeChecker
import utils.AlarmDaoProvider
import utils.AlarmInstanceUtils
import utils.ForegroundInfoProvider
import utils.StringUtils
import logging.Logger.info
import logging.Logger.warning
import java.util.Calendar

/**
 * A coroutine worker that is enqueued as expedited work, so it also supplies foreground info
 * through getForegroundInfo.
 */
class ScheduleNextAlarmInstanceWorker(context: Context, workerParams: WorkerParameters) :
    CoroutineWorker(context, workerParams) {

    companion object {
        private const val TAG = "cc:ScheduleNextAlarmInstanceWorker"
        /**
         * The simple class name is used only as the prefix of the per-instance unique work name.
         */
        private val workerName = ScheduleNextAlarmInstanceWorker::class.java.simpleName
        /**
         * The two data keys written here must match the keys doWork reads; a mismatch would make
         * doWork fall back to its defaults.
         */
        fun enqueue(context: Context, instanceId: Long, deleteInstanceAfterward: Boolean) {
            val workManager = WorkManager.getInstance(context)
            val data: Data = workDataOf(
                "instanceIdParam" to instanceId,
                "deleteInstanceAfterwardParam" to deleteInstanceAfterward
            )
            // With RUN_AS_NON_EXPEDITED_WORK_REQUEST, WorkManager runs the request as ordinary
            // work when the expedited quota is used up, instead of dropping it.
            val work = OneTimeWorkRequest
                .Builder(ScheduleNextAlarmInstanceWorker::class.java)
                .setExpedited(OutOfQuotaPolicy.RUN_AS_NON_EXPEDITED_WORK_REQUEST)
                .setInputData(data).build()
            // The name carries the instanceId: REPLACE cancels a pending or running request for
            // the same instance only, so requests for other instances are all processed.
            workManager.enqueueUniqueWork(workerName + instanceId, ExistingWorkPolicy.REPLACE, work)
            info(TAG, "Enqueued request ScheduleNextAlarmInstanceWorker")
        }
    }

    /**
     * The whole body runs on Dispatchers.IO. A missing instance or missing alarm still ends in
     * Result.success, so only thrown exceptions cause retries.
     */
    override suspend fun doWork(): Result = withContext(Dispatchers.IO) {
        info(TAG, "Started work ScheduleNextAlarmInstanceWorker")
        try {
            // When the key is absent the lookup receives -1L; a null instance skips all processing
            // and the work still succeeds.
            val instanceId = inputData.getLong("instanceIdParam", -1L)
            val deleteInstanceAfterward = inputData.getBoolean("deleteInstanceAfterwardParam", false)
            info(TAG, "Started work ScheduleNextAlarmInstanceWorker instanceId = $instanceId")
            val alarmRepository = (applicationContext as WakeMeUpApplication).alarmRepository
            val instanceDao = (applicationContext as WakeMeUpApplication).reminderRepository

            val instance = instanceDao.findInstanceById(instanceId)

            if (instance != null) {
                info(TAG, "We are working on instance ${instance!!.id}")
                val alarmId = AlarmDaoProvider.toAlarmId(instance.alarmId)
                // A null alarm skips both the rescheduling and the deletion of the instance.
                val alarm: Alarm? = alarmRepository.loadAlarm(alarmId, true, true, true, true)

                if (alarm != null) {
                    info(TAG, "We are working on alarm ${alarm.label}")
                    val alarmInstance =
                        updateNextAlarm(applicationContext, alarm, instance)

                    // The result is null for non-time-based instances and when no next occurrence
                    // exists; then calendar priority, the state refresh and the time display are
                    // all skipped.
                    if (alarmInstance != null) {
                        // Calendar priority is applied with the handled instance, not with the
                        // newly computed one.
                        if (instance.hasBeenCalendarPrioritized) {
                            AlarmStateManager.applyCalendarPriority(applicationContext, alarm, instance)
                        }
                        AlarmStateManager.refreshState(applicationContext, true, true)
                        val timeString = StringUtils.formatAlarmTime(applicationContext,alarmInstance.alarmTime.timeInMillis, 2130903041)
                        ToastNotifier.show(applicationContext, timeString, Toast.LENGTH_LONG)
                    }

                    // Deletion comes after rescheduling and happens whether or not a next instance
                    // was found, so any successor is already stored and refreshed by then.
                    if (deleteInstanceAfterward) {
                        instanceDao.deleteInstances(applicationContext, alarm, false, instance)
                    }
                }
            }

            info(TAG, "Success work ScheduleNextAlarmInstanceWorker")
           Result.success()
        } catch (exception: Exception) {
            info(TAG, "Failure work ScheduleNextAlarmInstanceWorker")
            if (runAttemptCount < 10) {
                return@withContext Result.retry()
            }
            Result.failure()
        }



    }

    /**
     * Returns the instance that should ring next, or null. Along the way it may save the alarm,
     * save or insert instances, disable the alarm or delete it permanently.
     */
    private suspend fun updateNextAlarm(
        context: Context,
        alarm: Alarm,
        instance: AlarmInstance
    ): AlarmInstance? = withContext(Dispatchers.IO) {
        val alarmRepository = AlarmDaoProvider.alarmRepositoryOf(context)
        val instanceDao = AlarmDaoProvider.alarmInstanceDaoOf(context)
        info(TAG, "Updating next alarm")
        // For instances that are not time-based, the TASKER and GEOLOC modes each store their own
        // fixed timeToNext, other modes change nothing, and the alarm is saved before null is
        // returned.
        if (!TriggerModeChecker.isTimeBased(instance.triggerMode)) {
            when (alarm.triggerMode) {
                Alarm.TriggerMode.TASKER -> {
                    alarm.timeToNext = 922337203685477L
                }

                Alarm.TriggerMode.GEOLOC -> {
                    alarm.timeToNext = 922337203685467L
                }

                else -> {
                    //nothing to register
                }
            }
            alarmRepository.updateAlarm(alarm)
            return@withContext null
        } else {
            // The parent starts marked for deletion and each branch that keeps it clears the flag.
            // A nap alarm skips every branch, so it is always deleted here.
            var deleteAlarm = true
            var newInstance: AlarmInstance? = null
            var now = Calendar.getInstance()
            // Load the alarm calendars if necessary
            alarm.loadAlarmCalendarsIfNecessary(context)
            if (!alarm.nap) {
                info(TAG, "Updating next alarm trigger mode = ${alarm.triggerMode}")
                when (alarm.triggerMode) {

                    Alarm.TriggerMode.TIME, Alarm.TriggerMode.FREQUENT_ALARM -> {
                        // The alarm triggered a ring that is not a nap activation
                        info(TAG, "Updating next alarm is do not repeat")
                        if (alarm.doNotRepeat) {
                            // The alarm just ring an is a do not repeat "this time" alarm
                            warning(TAG, "Update parent alarm for : ${alarm.label}")

                            val instances = instanceDao.findAllByAlarmId(alarm.id!!)
                            var hasFutureRing = false
                            // Looks for any other instance of this alarm in FIRED_STATE; one is
                            // enough to keep the parent alarm alive.
                            for (inst in instances) {
                                if (inst != instance && inst.alarmState.isIn(AlarmState.FIRED_STATE)) {
                                    warning(
                                        TAG,
                                        "Registering next donotrepeat alarm: ${alarm.label}"
                                    )
                                    hasFutureRing = true
                                    break
                                }
                            }

                            if (hasFutureRing) {
                                // the parent alarm remains for the other instances
                                deleteAlarm = false

                                // Among the other snoozed siblings, those whose missedTimeToLive
                                // has passed become MISSED_STATE and are saved. Of the rest, the
                                // earliest alarmTime wins: with snoozes at 7:10 and 7:05, 7:05 is
                                // kept.
                                for (inst in instances) {
                                    if (inst != instance && inst.alarmState.isIn(AlarmState.SNOOZE_STATE)) {
                                        when {

                                            inst.missedTimeToLive.before(now) -> {
                                                // The alarm timed out
                                                inst.alarmState = AlarmState.MISSED_STATE
                                                instanceDao.saveInstances(inst)
                                            }

                                            newInstance == null -> {
                                                // new alarm to register
                                                newInstance = inst
                                            }

                                            newInstance.alarmTime.after(inst.alarmTime) -> {
                                                newInstance = inst
                                            }

                                            else -> {
                                                // alarm should do nothing
                                            }
                                        }
                                    }
                                }

                                if (newInstance == null) {
                                    // parent alarm remaining has no more instances
                                    info(TAG, "nothing to register")
                                } else {
                                    // register this alarm
                                    info(
                                        TAG,
                                        " registering a ${newInstance.alarmState}"
                                    )

                                    // Only a sibling that was never scheduled is promoted and
                                    // saved; a sibling in any other state is returned as it is.
                                    if (AlarmState.CREATED_BUT_NOT_SCHEDULED == newInstance.alarmState) {
                                        // alarm has never been scheduled
                                        newInstance.alarmState = AlarmState.SCHEDULED_STATE
                                        instanceDao.saveInstances(newInstance)
                                    }
                                }

                            } else if (!alarm.oneTimeOnly) {
                                // shall keep the parent, we need some future instance
                                warning(TAG, "Disabling parent alarm: ${alarm.id!!}")
                                // No fired sibling remains and the alarm is not oneTimeOnly, so
                                // the parent is disabled and kept instead of deleted.
                                alarmRepository.disableAlarm(alarm, true)
                                deleteAlarm = false
                            }
                        } else {
                            // shall keep the parent, we need some future instance
                            info(TAG, "Updating next alarm is repeat")
                            deleteAlarm = false
                            // Starting from the handled instance's time, the next strictly later
                            // occurrence is requested until one is not in the past. For a daily
                            // 7:00 alarm handled Monday with now at Wednesday 8:00, it steps
                            // Tuesday 7:00, Wednesday 7:00, then stops at Thursday 7:00.
                            var lastSchedule = instance.alarmTime
                            do {
                                newInstance = AlarmInstanceUtils.calculateNextInstance(
                                    context,
                                    alarm,
                                    true,
                                    startTime = lastSchedule,
                                    ignoreSkipped = false,
                                    strictlyAfter = true
                                )
                                // Keeping the old value on null lets the loop condition run; the
                                // null check ends the loop anyway.
                                lastSchedule = newInstance?.alarmTime ?: lastSchedule
                            } while (newInstance != null && lastSchedule.before(now))

                            if (newInstance != null) {
                                warning(
                                    TAG, "Creating new instance for repeating alarm ${alarm.id} at ${
                                        StringUtils.formatCalendar(
                                            context,
                                            newInstance.alarmTime
                                        )
                                    }"
                                )
                                // The new instance is inserted before refreshInstance sees it near
                                // the end of this method.
                                instanceDao.insertInstance(newInstance)
                            } else {
                                // With no further occurrence, the alarm is deleted only if its
                                // stopDate has passed and it is oneTimeOnly. If the stopDate is
                                // unset or still ahead, it is disabled unless a calendar activates
                                // it.
                                val endDate = alarm.stopDate

                                if (endDate != null && endDate.before(Calendar.getInstance())) {
                                    // This is a one shot
                                    if (alarm.oneTimeOnly) deleteAlarm = true
                                } else {
                                    if (!alarm.hasActivatingCalendar()) alarmRepository.disableAlarm(
                                        alarm,
                                        true
                                    )
                                }
                            }
                        }
                    }

                    Alarm.TriggerMode.CALENDAR_EVENT -> {

                        var eventId: Long? = instance.hasBeenCalendarPrioritizedEventId

                        // The search starts from the later of now and the instance time, plus one
                        // minute. An instance at 9:00 gives 9:01 when now is 8:58, and 9:04 when
                        // now is 9:03.
                        now = if (!now.after(instance.alarmTime)) instance.alarmTime else now;

                        // We force the minimum offset by adding a minute
                        now.add(Calendar.MINUTE, 1)

                        // The prioritized event id and the previous instance are passed along;
                        // this branch does not insert the result and only hands it to
                        // refreshInstance below.
                        newInstance = AlarmInstanceUtils.calculateNextInstance(
                            context, alarm, true, startTime = now, eventId = eventId, previousInstance = instance
                        )
                        deleteAlarm = false

                    }

                    else -> {
                        deleteAlarm = false
                    }
                }
            }

            // A kept parent with a next instance has that instance refreshed; a kept parent
            // without one is left as it is.
            if (deleteAlarm) {
                alarm.deletePermanently(context)
            } else {
                if (newInstance != null) AlarmStateManager.refreshInstance(
                    context,
                    alarm,
                    newInstance,
                    true
                )
            }

            newInstance
        }
    }

    /**
     * WorkManager asks for this when it needs a foreground notification for the expedited request;
     * building it is left to ForegroundInfoProvider.
     */
    override suspend fun getForegroundInfo(): ForegroundInfo {
        return ForegroundInfoProvider.createForegroundInfo(applicationContext)
    }
}
