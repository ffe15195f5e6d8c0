/*
 * Periodically refreshes app state: on an IO thread it refreshes alarms and alarm states,
 * reschedules calendar and weather updates, syncs wear and redraws three widgets. Scheduling is a
 * self-chaining one-time request under the unique name "wakemeup_forcereg_job". enqueue replaces
 * any pending run, and doWork re-enqueues itself with a one-hour delay only while the user
 * preferences report it as due, so otherwise the chain ends after the current run. cancel removes
 * pending work by that same unique name.
 */
package com.dorroro.adaptativealarm.refreshservices

import android.content.Context

import androidx.work.CoroutineWorker
import androidx.work.ExistingWorkPolicy
import androidx.work.ForegroundInfo
import androidx.work.ListenableWorker.Result
import androidx.work.OneTimeWorkRequestBuilder
import androidx.work.OutOfQuotaPolicy
import androidx.work.WorkManager
import androidx.work.WorkerParameters

import com.dorroro.adaptativealarm.PreferencesHelper
import com.dorroro.adaptativealarm.WakeMeUpApplication
import com.dorroro.adaptativealarm.calendar.CalendarUpdaterWork
import com.dorroro.adaptativealarm.managers.AlarmStateManager
import com.dorroro.adaptativealarm.ui.widgets.alarmclock.AlarmClockStateDefinition
import com.dorroro.adaptativealarm.ui.widgets.nextalarm.WakeMeUpNextAlarmStateDefinition
import com.dorroro.adaptativealarm.ui.widgets.quicknap.QuickNapStateDefinition
import com.dorroro.adaptativealarm.weather.WeatherUpdaterWorker
import com.dorroro.adaptativealarm.wear.WearSync

import java.util.Calendar
import java.util.concurrent.TimeUnit

import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.withContext

import utils.AlarmInstanceUtils
import utils.ForegroundInfoProvider

import logging.Logger

import androidx.glance.appwidget.updateAll

/**
 * This Worker is used to force refresh of Alarms, Weather, Calendar and other services regularly
 * */
class RefreshServicesWork(context: Context, params: WorkerParameters) : CoroutineWorker(context, params) {

    companion object {
        private const val TAG = "cc:ForceRegSrv"

        /**
         * Cancels by unique work name, so it must match the name used in enqueue or a pending run
         * would survive.
         */
        fun cancel(context: Context) {
            val workManager = WorkManager.getInstance(context)
            workManager.cancelUniqueWork("wakemeup_forcereg_job")
        }

        /**
         * Enqueues the task with or without an initial delay
         */
        fun enqueue(context: Context, executeNow: Boolean) {
            Logger.log(TAG, "enqueue executeNow=$executeNow")
            val builder = OneTimeWorkRequestBuilder<RefreshServicesWork>()
                    .addTag("wakemeup_forcereg_job")
            // An immediate run is requested as expedited, and falls back to ordinary work when the
            // expedited quota is used up. Otherwise the run starts after a one-hour delay.
            val jobRequest = if (executeNow) {
                builder
                        .setExpedited(OutOfQuotaPolicy.RUN_AS_NON_EXPEDITED_WORK_REQUEST)
                        .build()
            } else {
                builder
                        .setInitialDelay(1L, TimeUnit.HOURS)
                        .build()
            }
            // REPLACE cancels any pending or running request with this name, so at most one
            // refresh is queued at a time.
            WorkManager.getInstance(context)
                    .enqueueUniqueWork("wakemeup_forcereg_job", ExistingWorkPolicy.REPLACE, jobRequest)
        }
    }

    override suspend fun doWork(): Result {
        // The refresh calls are made on the IO dispatcher, in the order written.
        return withContext(Dispatchers.IO) {
            Logger.log(TAG, "doWork")
            val userPreferences = PreferencesHelper.getUserPreferences(applicationContext)
            // refresh alarms
            AlarmInstanceUtils.refreshAlarms(applicationContext)
            // refresh calendar
            CalendarUpdaterWork.scheduleCalendarUpdates(applicationContext)
            // refresh wear
            WearSync.sync(applicationContext)
            // refresh widgets
            AlarmClockStateDefinition().updateAll(applicationContext)
            WakeMeUpNextAlarmStateDefinition().updateAll(applicationContext)
            QuickNapStateDefinition().updateAll(applicationContext)
            // refresh weather
            WeatherUpdaterWorker.schedule(applicationContext, true, false)
            // refresh alarm states
            AlarmStateManager.refreshAlarmStates(applicationContext)
            // refresh the task itself
            if (userPreferences.isForceRegistrationDue()) {
                // Chains the next run one hour later. If the preference is not due, no new request
                // is queued.
                enqueue(applicationContext, false)
                // The cast requires the application class to be WakeMeUpApplication, otherwise it
                // throws ClassCastException and the worker fails.
                val wakeMeUpApp = applicationContext as WakeMeUpApplication
                val prefs = wakeMeUpApp.networkHelper
                // Records the current wall-clock time in milliseconds with updateNextRun.
                prefs.updateNextRun(Calendar.getInstance().timeInMillis)
            }
            Result.success()
        }
    }


    /**
     * WorkManager can ask for this when running expedited work as a foreground service, which
     * happens on older Android versions.
     */
    override suspend fun getForegroundInfo(): ForegroundInfo = ForegroundInfoProvider.createForegroundInfo(applicationContext)

}
