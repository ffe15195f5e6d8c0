/*
 * Creates a quick nap in the background. enqueue puts the nap length into the work input, and
 * doWork reads it back on the IO dispatcher. It then asks QuickNapHelper to create the nap and
 * shows the notification that QuickNapHelper builds for it. The requests are unique under the
 * class's simple name, so a new request replaces one that is still pending. An exception leads to
 * retries up to a limit, and then to failure.
 */
package com.dorroro.adaptativealarm.managers

import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.withContext
import alarms.QuickNapHelper
import android.content.Context
import androidx.work.CoroutineWorker
import androidx.work.Data
import androidx.work.ForegroundInfo
import androidx.work.WorkerParameters
import utils.ForegroundInfoProvider
import logging.Logger
import G5.ToastNotifier
import androidx.work.ExistingWorkPolicy
import androidx.work.OneTimeWorkRequest
import androidx.work.OutOfQuotaPolicy
import androidx.work.WorkManager

class CreateQuickNapWorker(context: Context, workerParams: WorkerParameters) : CoroutineWorker(context, workerParams) {

    /**
     * Called when it is time to execute this worker.
     * Should return a result that indicates whether it succeeded, failed, or should be retried.
     */
    override suspend fun doWork(): Result {
        return withContext(Dispatchers.IO) {
            Logger.log("cc:QuickNapWorker", "Started work")
            try {

                // The key must match the one that enqueue writes. A missing value reads as 0, and
                // a length of 0 or below creates nothing but still ends in success.
                val quickNapDuration = inputData.getInt("quickNapDurationParam", 0)
                if (quickNapDuration > 0 ) {

                    val quickNapId = QuickNapHelper.createQuickNap(applicationContext, quickNapDuration)
                    // An id of 0 or below counts as no nap created, so no notification is shown.
                    if ( quickNapId > 0) {
                        val builder = QuickNapHelper.buildNotification(applicationContext, quickNapId)
                        ToastNotifier.notify(applicationContext, builder, 1)
                    }
                }

                Logger.log("cc:QuickNapWorker", "Success work")
                Result.success()
            } catch (e: Exception) {
                Logger.log("cc:QuickNapWorker", "Failure work")

                // runAttemptCount starts at 0, so failing runs 0 to 9 retry and run 10 fails,
                // which makes 11 runs at most.
                if (runAttemptCount < MAX_RUN_ATTEMPTS)
                    Result.retry()
                else
                    Result.failure()
            }
        }
    }

    companion object {

        private val MAX_RUN_ATTEMPTS: Int = 10
        private val TAG: String = CreateQuickNapWorker::class.java.simpleName

        fun enqueue(context: Context, quickNapDuration: Int) {

            val workManager = WorkManager.getInstance(context)
            val inputData = Data.Builder()
                    .putInt("quickNapDurationParam", quickNapDuration)
                    .build()

            // The request asks to run expedited; once the app's expedited quota is used up, it
            // runs as ordinary work instead.
            val createQuickNapDefault = OneTimeWorkRequest.Builder(CreateQuickNapWorker::class.java)
                    .setExpedited(OutOfQuotaPolicy.RUN_AS_NON_EXPEDITED_WORK_REQUEST)
                    .setInputData(inputData)
                    .build()
            // REPLACE cancels any unfinished request under the same name, so only the latest nap
            // length is used.
            workManager.enqueueUniqueWork(TAG, ExistingWorkPolicy.REPLACE, createQuickNapDefault)

            Logger.log("cc:QuickNapWorker", "Enqueued request CreateQuickNapWorker")
        }
    }

    override suspend fun getForegroundInfo(): ForegroundInfo = ForegroundInfoProvider.createForegroundInfo(applicationContext)
}
