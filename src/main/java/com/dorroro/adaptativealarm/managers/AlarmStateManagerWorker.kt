/*
 * Runs as a WorkManager coroutine worker that logs its start on the IO dispatcher and reports
 * success. When it is built, it takes the alarm repository and the instance repository from the
 * application object. Its foreground notification comes from ForegroundInfoProvider.
 */
package com.dorroro.adaptativealarm.managers

import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.withContext
import android.content.Context
import androidx.work.CoroutineWorker
import androidx.work.ForegroundInfo
import androidx.work.WorkerParameters
import com.dorroro.adaptativealarm.WakeMeUpApplication
import utils.ForegroundInfoProvider
import logging.Logger
import repositories.AlarmInstanceDao
import repository.AlarmRepository

class AlarmStateManagerWorker(context: Context, workerParams: WorkerParameters) : CoroutineWorker(context, workerParams) {

    private val alarmRepository : AlarmRepository
    private val alarmInstanceRepository : AlarmInstanceDao

    /**
     * The cast needs applicationContext to be a WakeMeUpApplication; any other context throws
     * ClassCastException while the worker is being built.
     */
    init {
        val app : WakeMeUpApplication = (applicationContext as WakeMeUpApplication)
        alarmRepository = app.alarmRepository
        alarmInstanceRepository = app.reminderRepository
    }

    /**
     * Called when it is time to execute this worker.
     * Should return a result that indicates whether it succeeded, failed, or should be retried.
     */
    override suspend fun doWork(): Result {
        return withContext(Dispatchers.IO) {
            Logger.log("cc:AlarmStateManagerWorker", "Started work")
            try {
                Result.success()
            } catch (e: Exception) {
                Logger.log("cc:AlarmStateManagerWorker", "Failure work")

                if (runAttemptCount < MAX_RUN_ATTEMPTS)
                    Result.retry()
                else
                    Result.failure()
            }
        }
    }

    companion object {
        private val TAG = AlarmStateManagerWorker::class.java.simpleName
        private val MAX_RUN_ATTEMPTS = 10
    }

    /**
     * WorkManager asks for this notification when it runs the work as a foreground service.
     */
    override suspend fun getForegroundInfo(): ForegroundInfo = ForegroundInfoProvider.createForegroundInfo(applicationContext)
}
