/*
 * Clears this app's synced wearable data in the background: schedule enqueues a single unique job,
 * and when WorkManager runs it, doWork gets the data client on the IO dispatcher and hands it to
 * deleteDataItems, which lists every stored data item and asks for each to be deleted by its URI.
 * The work always reports success, so it is not retried when the listing fails.
 */
package com.dorroro.adaptativealarm.wear

import android.content.Context
import androidx.work.CoroutineWorker
import androidx.work.ExistingWorkPolicy
import androidx.work.ForegroundInfo
import androidx.work.OneTimeWorkRequest
import androidx.work.OutOfQuotaPolicy
import androidx.work.WorkManager
import androidx.work.WorkerParameters
import com.google.android.gms.tasks.Tasks
import com.google.android.gms.wearable.DataClient
import com.google.android.gms.wearable.DataItemBuffer
import com.google.android.gms.wearable.DataMapItem
import wearlink.Wearable
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.withContext
import java.util.concurrent.ExecutionException
import logging.Logger
import utils.ForegroundInfoProvider

class WearDeleterWorker(appContext: Context, params: WorkerParameters) :
  CoroutineWorker(appContext, params) {

  override suspend fun doWork(): Result = withContext(Dispatchers.IO) {
    Logger.debug("cc:WeatherDelSrv", "WearDeleterWorker is starting its worker")

    val dataClient: DataClient = Wearable.getDataClient(applicationContext)
    deleteDataItems(dataClient)

    Result.success()
  }

  /**
   * Supplies the notification WorkManager uses when the expedited request runs as a foreground
   * service.
   */
  override suspend fun getForegroundInfo(): ForegroundInfo {
    return ForegroundInfoProvider.createForegroundInfo(applicationContext)
  }

  companion object {
    /**
     * Used as the unique work name, so a new schedule call replaces any pending or running
     * deletion job.
     */
    private val TAG = WearDeleterWorker::class.java.simpleName

    fun deleteDataItems(dataClient: DataClient) {
      // Tasks.await blocks, which is acceptable because doWork runs on Dispatchers.IO; a failed or
      // interrupted fetch becomes null and nothing is deleted.
      val buffer: DataItemBuffer? = try { Tasks.await(dataClient.dataItems) } catch (exception: ExecutionException) { null } catch (exception: InterruptedException) { null }
      if (buffer != null && buffer.status.isSuccess) {
        for (eventLike in buffer) {
          val event = DataMapItem.fromDataItem(eventLike)
          val dataItem = event.uri
          dataClient.deleteDataItems(dataItem)
        }
      }
      // The buffer is released whenever one was returned, including when its status is
      // unsuccessful.
      buffer?.release()
    }

    fun schedule(context: Context) {
      // Asks for expedited execution but falls back to ordinary work when the expedited quota is
      // used up.
      WorkManager.getInstance(context).enqueueUniqueWork(
        TAG, ExistingWorkPolicy.REPLACE,
        OneTimeWorkRequest.Builder(WearDeleterWorker::class.java)
          .setExpedited(OutOfQuotaPolicy.RUN_AS_NON_EXPEDITED_WORK_REQUEST).build()
      )
    }
  }
}
