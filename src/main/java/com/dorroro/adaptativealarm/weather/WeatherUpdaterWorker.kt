/*
 * Runs weather refreshes as WorkManager jobs and schedules them. schedule gates everything on the
 * show-weather preference, can enqueue an immediate one-time run, and registers a six-hourly
 * periodic run under a fixed unique name that cancel removes. Each run calls WeatherService.update
 * on the IO dispatcher and hands any error to the settings repository. ScheduleWithCallbacks
 * watches one one-time run to its end and notifies the caller on the main thread.
 */
package com.dorroro.adaptativealarm.weather

import android.content.Context
import androidx.work.Constraints
import androidx.work.CoroutineWorker
import androidx.work.ExistingPeriodicWorkPolicy
import androidx.work.ExistingWorkPolicy
import androidx.work.ForegroundInfo
import androidx.work.NetworkType
import androidx.work.OneTimeWorkRequest
import androidx.work.OutOfQuotaPolicy
import androidx.work.PeriodicWorkRequest
import androidx.work.WorkInfo
import androidx.work.WorkManager
import androidx.work.WorkerParameters
import utils.AlarmDaoProvider
import utils.ForegroundInfoProvider
import com.dorroro.adaptativealarm.R
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.flow.first
import kotlinx.coroutines.flow.filterNotNull
import kotlinx.coroutines.launch
import kotlinx.coroutines.withContext
import logging.Logger
import results.UpdateResult
import settings.SettingsRepository
import weatherupdate.WeatherService
import java.util.UUID
import java.util.concurrent.TimeUnit

class WeatherUpdaterWorker(
    appContext: Context,
    params: WorkerParameters
) : CoroutineWorker(appContext, params) {
    override suspend fun doWork(): Result =
        withContext(Dispatchers.IO) {
            Logger.log("cc:WeatherJobSrv", "WeatherUpdaterWorker is starting its worker")
            // Passes the worker's coroutine scope as the second argument; any result other than
            // UpdateResult.NO_ERROR takes the failure branch.
            val updateResult = WeatherService.update(applicationContext, this)
            Logger.log("cc:WeatherJobSrv", "WeatherUpdaterWorker is done with SUCCESS")
            if (updateResult == UpdateResult.NO_ERROR) {
                Result.success()
            } else {
                val settingsRepository: SettingsRepository =
                    AlarmDaoProvider.settingsRepository(applicationContext)
                // The error is recorded before returning failure; Result.failure() ends this run
                // without a WorkManager retry, so the next attempt comes from the periodic
                // schedule or a new enqueue.
                settingsRepository.handleUpdateError(updateResult)
                Result.failure()
            }
        }

    companion object {
        private val TAG = WeatherUpdaterWorker::class.java.simpleName

        /**
         * Enqueue the weather‑updater with `WorkManager`, unless the user preferences
         * say that weather info should not be shown.
         *
         * @param context Any [Context].
         * @param isEnable If `true`, also schedule the periodic job in the background.
         * @param doUpdateNow When `true`, also enqueue an immediate one‑time work request so a
         *                    fresh update is performed as soon as possible.
         */
        fun schedule(
            context: Context,
            isEnable: Boolean,
            doUpdateNow: Boolean = true
        ) {
            Logger.d(
                "cc:WeatherJobSrv",
                "scheduling weather updates : recurring $isEnable"
            )
            // When the preference hides weather, the method only logs and returns, enqueuing
            // neither request.
            if (!AlarmDaoProvider.preferences(context).shouldShowWeather()) {
                Logger.log(
                    "cc:WeatherJobSrv",
                    "scheduling weather updates : shoud not show weather info; cancel"
                )
                Logger.log(
                    "cc:WeatherJobSrv",
                    "scheduling weather updates pref : " + AlarmDaoProvider.preferences(
                        context
                    ).shouldShowWeather()
                )
                Logger.log(
                    "cc:WeatherJobSrv",
                    "scheduling weather updates pref context : " + context.javaClass.name
                )
                return
            }
            if (doUpdateNow) {
                enqueueOneTimeWork(context)
            }
            if (isEnable) {
                // A 6-hour interval with a 15-minute flex lets each run start in the last 15
                // minutes of its period, and only with a connected network.
                val request = PeriodicWorkRequest.Builder(
                    WeatherUpdaterWorker::class.java,
                    6L, TimeUnit.HOURS,
                    15L, TimeUnit.MINUTES
                )
                    .addTag("wakemeup_weather_job")
                    .setConstraints(
                        Constraints.Builder()
                            .setRequiredNetworkType(NetworkType.CONNECTED)
                            .build()
                    )
                    .build()
                // UPDATE keeps an existing periodic job of this name and applies the new spec to
                // it rather than restarting the schedule; cancel targets the same name.
                WorkManager.getInstance(context.applicationContext)
                    .enqueueUniquePeriodicWork(
                        "wakemeup_weather_job",
                        ExistingPeriodicWorkPolicy.UPDATE,
                        request
                    )
            }
        }

        /** Asks for a weather update now, and for the recurring ones, when the weather is shown. */
        fun enqueueWork(context: Context) = schedule(context, true)

        /**
         * Like [schedule], then reports how the update asked now ended: [onSuccess], or [onError]
         * with the message's string id.
         */
        fun ScheduleWithCallbacks(context: Context, isEnable: Boolean, onSuccess: () -> Unit,
                                  onError: (Int) -> Unit, scope: CoroutineScope) {
            // doUpdateNow is false so the immediate request is enqueued once, below, where its id
            // can be observed.
            schedule(context, isEnable, false)
            // Repeats schedule's preference check so nothing is enqueued or observed when weather
            // is hidden.
            if (!AlarmDaoProvider.preferences(context).shouldShowWeather()) return
            val id = enqueueOneTimeWork(context)
            scope.launch {
                // Suspends until the request is SUCCEEDED, FAILED or CANCELLED; a later one-time
                // enqueue replaces this request, which then ends CANCELLED and reports onError.
                val info = WorkManager.getInstance(context).getWorkInfoByIdFlow(id).filterNotNull().first { it.state.isFinished }
                withContext(Dispatchers.Main) {
                    if (info.state == WorkInfo.State.SUCCEEDED) onSuccess() else onError(R.string.weather_error_occured)
                }
            }
        }

        /**
         * Unique name TAG with REPLACE means enqueueing while a one-time update is pending or
         * running cancels it in favour of the new request, so at most one immediate update exists.
         */
        private fun enqueueOneTimeWork(context: Context): UUID {
            val wm = WorkManager.getInstance(context)
            // Expedited while quota allows; once the quota is used up, it runs as ordinary work.
            val request =
                OneTimeWorkRequest.Builder(WeatherUpdaterWorker::class.java)
                    .setExpedited(OutOfQuotaPolicy.RUN_AS_NON_EXPEDITED_WORK_REQUEST)
                    .build()
            wm.enqueueUniqueWork(
                TAG,
                ExistingWorkPolicy.REPLACE,
                request
            )
            // The id lets callers such as ScheduleWithCallbacks follow this exact request.
            return request.id
        }

        /** Cancel the recurring weather updates */
        fun cancel(context: Context) {
            val wm =
                WorkManager.getInstance(
                    context.applicationContext
                )
            // Only the periodic job is cancelled; a pending one-time update under TAG still runs.
            wm.cancelUniqueWork("wakemeup_weather_job")
        }
    }

    /**
     * WorkManager asks for this when it runs expedited work as a foreground service, as on older
     * Android versions.
     */
    override suspend fun getForegroundInfo(): ForegroundInfo {
        return ForegroundInfoProvider.createForegroundInfo(applicationContext)
    }
}
