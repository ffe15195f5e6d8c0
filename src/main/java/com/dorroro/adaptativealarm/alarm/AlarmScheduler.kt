/*
 * Rebuilds the schedule for every alarm flagged for rescheduling, as a WorkManager coroutine
 * worker running on the IO dispatcher. For each flagged alarm it re-registers reminders, cancels
 * or unschedules the alarm, schedules it again if enabled, and clears its flag, advancing a
 * progress counter kept in the settings repository. After the loop it registers geofences and,
 * only if any alarms were fetched, syncs wearables, updates alarm state and refreshes
 * notifications. The app-wide notificationsUpdated flag is true while the loop runs and is reset
 * on both success and failure. The companion enqueues the work as one unique expedited request.
 */
package com.dorroro.adaptativealarm.alarm

import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.withContext
import android.content.Context
import androidx.work.CoroutineWorker
import androidx.work.ForegroundInfo
import androidx.work.WorkerParameters
import com.dorroro.adaptativealarm.PreferencesHelper
import com.dorroro.adaptativealarm.WakeMeUpApplication
import com.dorroro.adaptativealarm.managers.AlarmStateManager
import com.dorroro.adaptativealarm.model.entity.Alarm
import com.dorroro.adaptativealarm.wear.WearSync
import androidx.work.ExistingWorkPolicy
import androidx.work.OneTimeWorkRequest
import androidx.work.OutOfQuotaPolicy
import androidx.work.WorkManager
import batch.AlarmBatch
import geofence.AlarmGeofences
import utils.AlarmDaoProvider
import utils.ForegroundInfoProvider
import logging.Logger

/**
 *
 *
 *This class is responsible to reschedule the all batch of alarm that
 * you need to reschedule
 *
 */

class AlarmScheduler(context: Context, workerParams: WorkerParameters) : CoroutineWorker(context, workerParams) {
    private val repository = (applicationContext as WakeMeUpApplication).alarmRepository
    private val rescheduler = (applicationContext as WakeMeUpApplication).reminderRepository

    /**
     * Does nothing unless toReschedule is set. toRescheduleEnable is nullable: true cancels, false
     * unschedules, and null skips both.
     */
    private suspend fun rescheduleAlarm(alarm: Alarm){
        if(alarm.toReschedule) {
            Logger.log("cc:AlarmSched", "DEBUGBKC alarm is to reschedule")
            rescheduler.reschedule(alarm, true)
            if (alarm.toRescheduleEnable == true) {
                Logger.log("cc:AlarmSched", "DEBUGBKC alarm is to reschedule enable")
                repository.cancelAlarm(alarm, null)
            } else if (alarm.toRescheduleEnable == false) {
                Logger.log("cc:AlarmSched", "DEBUGBKC alarm is to reschedule enable false")
                repository.unscheduleAlarm(alarm)
            }
            if (alarm.enabled) {
                Logger.log("cc:AlarmSched", "DEBUGBKC alarm is enabled & rescheduled")
                // The alarm is scheduled again as a one-alarm batch, and the flag decides whether
                // its manually skipped occurrences are kept.
                val batch = AlarmBatch().apply { addAlarm(alarm) }
                repository.scheduleBatch(
                    batch,
                    applicationContext,
                    alarm.toRescheduleKeepManuallySkipped
                )
            }
            // Runs after scheduling, so an exception in any earlier step leaves the flag set.
            repository.clearToReschedule(alarm)
        }
    }

    override suspend fun doWork(): Result {
        return withContext(Dispatchers.IO) {
            Logger.log("cc:AlarmSched","Started work AlarmScheduler")

            val settings = AlarmDaoProvider.getSettingsRepository(applicationContext)
            val app = applicationContext as WakeMeUpApplication
            try {
                val alarmsToReschedule = repository.getAlarmsToReschedule()
                // Computed before the loop, so it is true whenever any alarm was fetched, whether
                // or not a step changed it.
                val changed = !alarmsToReschedule.isEmpty()

                // Each alarm advances progress once, so three alarms give a total of 3, three
                // advances and then completion.
                settings.setProgressTotal(alarmsToReschedule.size)

                val preferences = PreferencesHelper.getPreferences(app)

                app.notificationsUpdated = true

                for (alarm in alarmsToReschedule) {
                    Logger.log("cc:AlarmSched", "DEBUGBKC label=${alarm.label}, enabled=${alarm.enabled}")
                    // With this preference on, a disabled alarm is cancelled here before
                    // rescheduleAlarm, which may cancel or unschedule it again.
                    if (preferences.isRescheduleEnabled) {
                        if (!alarm.enabled) {
                            repository.cancelAlarm(alarm, null)
                        }
                    }

                    rescheduleAlarm(alarm)
                    settings.advanceProgress()
                }

                settings.completeProgress()
                AlarmGeofences.registerGeofences(applicationContext)
                // Reset before the notification refresh below.
                app.notificationsUpdated = false

                if (changed) {
                    WearSync.sync(applicationContext)
                    AlarmStateManager.updateAlarms(applicationContext)
                    app.updateNotificationsSuspending()
                }

                Logger.log("cc:AlarmSched","Ended work AlarmScheduler with Success")
                Result.success()

            } catch (e: Exception) {
                Logger.log("cc:AlarmSched","Failure work AlarmScheduler")
                app.notificationsUpdated = false

                // runAttemptCount starts at 0, so attempts 0 to 9 retry and the eleventh run fails
                // for good.
                if(runAttemptCount<10){
                    Result.retry()
                } else {
                    Result.failure()
                }
            }
        }
    }

    /**
     * WorkManager calls this for expedited work that must run as a foreground service.
     */
    override suspend fun getForegroundInfo(): ForegroundInfo {
        return ForegroundInfoProvider.createForegroundInfo(applicationContext)
    }

    companion object {
        /**
         * Used as the unique work name.
         */
        private val TAG = AlarmScheduler::class.java.simpleName

        /**
         * Every alarm is scheduled again.
         */
        fun rescheduleAlarms(context: Context) = enqueue(context)

        /**
         * The alarm's occurrences stop ringing.
         */
        suspend fun cancel(context: Context, alarm: Alarm) {
            // Passes false to the DAO's reschedule for this alarm.
            AlarmDaoProvider.getInstanceDao(context).reschedule(alarm, false)
        }

         fun enqueue(context: Context) {
            val workManager = WorkManager.getInstance(context)
            // REPLACE cancels any pending or running request with the same name, and when the
            // expedited quota runs out, the request runs as ordinary work.
            workManager.enqueueUniqueWork(
                TAG,ExistingWorkPolicy.REPLACE,
                    OneTimeWorkRequest.Builder(AlarmScheduler::class.java)
                    .setExpedited(OutOfQuotaPolicy.RUN_AS_NON_EXPEDITED_WORK_REQUEST)
                    .build()
            )
            Logger.log("cc:AlarmSched", "Enqueued request AlarmScheduler")
        }
    }
}
