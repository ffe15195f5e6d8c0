package com.dorroro.adaptativealarm.wear

import android.content.Context
import android.graphics.Bitmap
import androidx.work.CoroutineWorker
import androidx.work.Data
import androidx.work.ExistingWorkPolicy
import androidx.work.ForegroundInfo
import androidx.work.ListenableWorker.Result
import androidx.work.OneTimeWorkRequest
import androidx.work.OutOfQuotaPolicy
import androidx.work.WorkManager
import androidx.work.WorkerParameters
import com.dorroro.adaptativealarm.WakeMeUpApplication
import com.dorroro.adaptativealarm.model.Background
import com.dorroro.adaptativealarm.model.Gradient
import com.dorroro.adaptativealarm.model.Theme
import com.dorroro.adaptativealarm.model.entity.Alarm
import com.dorroro.adaptativealarm.model.entity.AlarmInstance
import com.dorroro.adaptativealarm.managers.AlarmStateManager
import com.google.android.gms.common.data.FreezableUtils
import com.google.android.gms.tasks.Tasks
import com.google.android.gms.wearable.Asset
import com.google.android.gms.wearable.DataMapItem
import com.google.android.gms.wearable.PutDataMapRequest
import wearlink.Wearable
import repository.ControlMode
import images.PictureLoader
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.withContext
import logging.Logger
import utils.AlarmDaoProvider
import utils.ForegroundInfoProvider
import utils.StringUtils
import weather.WeatherFormatter
import java.io.ByteArrayOutputStream
import java.io.Closeable
import java.io.IOException
import java.util.Date
import java.util.concurrent.ExecutionException

/**
 * Worker that mirrors the next upcoming alarm instance onto the wearable data layer. It either
 * replaces the watch's data item, clears it, or leaves it alone when a firing instance is still
 * shown there.
 */
class WearUpdaterWorker(
    appContext: Context,
    params: WorkerParameters
) : CoroutineWorker(appContext, params) {

    /**
     * Runs on the IO dispatcher because Tasks.await blocks the thread. Both normal exits return
     * success, so a failed data-layer fetch is not retried by WorkManager.
     */
    override suspend fun doWork(): Result = withContext(Dispatchers.IO) {
        Logger.info("cc:WearUpdtJobSrv", "WearUpdaterWorker is starting its worker")

        val context = applicationContext
        val dataClient = Wearable.getDataClient(context)
        val alarmRepository = AlarmDaoProvider.getAlarmRepository(context)
        val alarmInstanceDao = AlarmDaoProvider.getAlarmInstanceDao(context)

        // The key matches the one written by enqueueWork. A missing value counts as false.
        val cleanAll: Boolean = inputData.getBoolean("CLEAN_ALL_BEFORE", false)
        Logger.info("cc:WearUpdtJobSrv", "WearUpdaterWorker clean all is $cleanAll")
        if (cleanAll) {
            WearDeleterWorker.deleteDataItems(dataClient)
        }

        // The alarm is looked up only when a next instance exists. The !! throws if that instance
        // carries no alarmId.
        val instanceToSend = AlarmStateManager.getNextAlarmInstance(context)
        val dataItems = dataClient.dataItems

        val alarm = instanceToSend?.let { alarmRepository.getAlarmById(it.alarmId!!, false, false, false, false) }
        val alarmCardPictureUri = alarm?.alarmCardPictureUri
        // A picture background other than album art is loaded from the card picture URI. Album art
        // is loaded through StringUtils even without a card URI. Any other case yields null, which
        // later removes "background_pic" from the sent map.
        val background =
            if (alarm != null && alarmCardPictureUri != null && (alarm.backgroundType.isAPicture && alarm.backgroundType != Background.ALBUM_ART)) {
                PictureLoader.loadPicture(applicationContext, alarmCardPictureUri)
            } else if (alarm != null && alarm.backgroundType == Background.ALBUM_ART) {
                val prefs = AlarmDaoProvider.getUserPreferences(applicationContext)
                StringUtils.loadAlbumArt(applicationContext as WakeMeUpApplication, alarm, prefs)
            } else null

        Logger.info("cc:WearUpdtJobSrv", "WearUpdaterWorker we have a next instance ${instanceToSend != null} && a next alarm ${alarm != null}")
        // Blocks until the watch's current data items are fetched. Execution or interrupt failures
        // become null and are handled together with a failed status below.
        val dataItemBuffer = try {
            Tasks.await(dataItems)
        } catch (exception: ExecutionException) {
            null
        } catch (e: InterruptedException) {
            null
        }

        // The buffer must be released if one was obtained. The watch is left untouched in this
        // case.
        if (dataItemBuffer == null || !dataItemBuffer.status.isSuccess) {
            dataItemBuffer?.release()
            return@withContext Result.success()
        }
        Logger.info("cc:WearUpdtJobSrv", "WearUpdaterWorker dataItemBuffer is success")
        // Frozen copies of the items are iterated, so the loops below read stable data.
        val wearDataItems = FreezableUtils.freezeIterable(dataItemBuffer)
        // Leave the watch data untouched while one of the instances it holds is firing
        var sendFlag = true
        // A single item whose instance is skipped but currently fired is enough to block the whole
        // update for this run.
        wearDataItems.forEach {
            val dataMapItem = DataMapItem.fromDataItem(it)
            val currentInstance = dataMapItem.dataMap.getLong("alarm_instance_id")

            if (AlarmDaoProvider.isAlarmSkipped(currentInstance)) {
                val currentAlarmInstance = alarmInstanceDao.findInstanceById(currentInstance)
                if (currentAlarmInstance != null && currentAlarmInstance.isFired) {
                    sendFlag = false
                }
            }
        }
        if (sendFlag) {
            var request: PutDataMapRequest? = null
            // With no next instance, every existing item is deleted, which clears the watch. The
            // request stays null, so nothing new is put.
            if (instanceToSend == null) {
                wearDataItems.forEach {
                    dataClient.deleteDataItems(it.uri)
                }
            } else if (alarm != null) {
                request = buildUrgentRequest(instanceToSend, alarm, background)
            }
            if (request != null) {
                dataClient.putDataItem(request.asPutDataRequest())
            }
        } else {
            Logger.info("cc:WearUpdtJobSrv", "WearUpdaterWorker not sending anything")
        }
        // Released only after both loops are done with the frozen items.
        dataItemBuffer.release()
        return@withContext Result.success()
    }

    /**
     * Logs an IOException instead of rethrowing it, so the caller can still return its result.
     */
    private fun closeQuietly(closeable: Closeable) {
        try {
            closeable.close()
        } catch (ioe: IOException) {
            Logger.error("cc:WearUpdtJobSrv", "IOException while closing closeable. $ioe")
        }
    }

    /**
     * PNG is lossless, so the quality argument of 100 has no effect on the output. The bytes are
     * copied out before the stream is closed.
     */
    private fun toPngBytes(bitmap: Bitmap): ByteArray {
        ByteArrayOutputStream().also {
            bitmap.compress(Bitmap.CompressFormat.PNG, 100, it)
            it.toByteArray().let { array ->
                closeQuietly(it)
                return array
            }
        }
    }

    /**
     * The firing state comes from the instance itself. Writing "data_item_uri" here also covers an
     * empty instance, where buildDataRequest skips that key. setUrgent asks the data layer to
     * deliver immediately rather than batching.
     */
    private fun buildUrgentRequest(instanceToSend: AlarmInstance, alarm: Alarm, bitmap: Bitmap?): PutDataMapRequest {

        val request = buildDataRequest(instanceToSend, alarm, bitmap, instanceToSend.isFired)

        val dataMap = request.dataMap
        dataMap.putString("data_item_uri", request.uri.toString())


        request.setUrgent()


        return request
    }

    private fun buildDataRequest(
        instanceToSend: AlarmInstance,
        alarm: Alarm,
        bitmap: Bitmap?,
        isFiring: Boolean
    ): PutDataMapRequest {

        val userPreferences = AlarmDaoProvider.getUserPreferences(applicationContext)

        // A null ringing time makes the map contain only "empty" = true, which tells the watch
        // there is no alarm to show.
        val alarmTime = instanceToSend.bestAlarmRingingTime
        val nullInstance = alarmTime == null

        // Every request uses the same path, so each put replaces this node's previous item instead
        // of adding another one.
        val request = PutDataMapRequest.create(getWearPath())
        val dataMap = request.dataMap
        dataMap.putBoolean("empty", nullInstance)
        if (alarmTime != null) {
            dataMap.putString("data_item_uri", request.uri.toString())
            dataMap.putBoolean("is_firing", isFiring)
            dataMap.putBoolean("is_wear", instanceToSend.wear)
            dataMap.putLong("alarm_id", instanceToSend.alarmId!!)
            dataMap.putLong("alarm_instance_id", instanceToSend.id!!)
            dataMap.putLong("timestamp", Date().time)
            Logger.info("cc:WearUpdtJobSrv", "WearUpdaterWorker we've sent the alarm ${instanceToSend.label}")
            dataMap.putString("label", instanceToSend.label)
            dataMap.putLong("alarmTime", alarmTime.timeInMillis)
            dataMap.putString("alarmTimeZone", alarmTime.timeZone.id)
            dataMap.putBoolean("vibrate", instanceToSend.vibrateOnWatch)
            dataMap.putBoolean("play_sound", instanceToSend.soundOnWatch)
            dataMap.putBoolean("progressive_ringtone", instanceToSend.progressiveRingtone)
            dataMap.putInt("progressive_ringtone_length", instanceToSend.progressiveLength)
            dataMap.putBoolean("alarm_type_is_button", userPreferences.getControlMode() == ControlMode.BUTTONS)
            dataMap.putBoolean("alarm_forbid_snooze", instanceToSend.shouldForbidSnooze())
            // Weather text is formatted for the ringing time only when the instance asks for it.
            // Otherwise the key is removed.
            if (instanceToSend.weather) {
                dataMap.putString("weather", WeatherFormatter.format(userPreferences, alarmTime).text())
            } else {
                dataMap.remove("weather")
            }
            dataMap.putInt("color", instanceToSend.color)

            // Only a GRADIENT background sends its stored gradient. Pictures and every other type
            // send the NONE code.
            val gradient = if (alarm.backgroundType == Background.GRADIENT) {
                Logger.info("cc:WearUpdtJobSrv", "Sending the gradient ${alarm.gradient} to wearos")
                Gradient.fromCode(alarm.gradient, false)
            } else {
                Logger.info("cc:WearUpdtJobSrv", "Sending the gradient ${Gradient.NONE} to wearos")
                Gradient.NONE
            }
            dataMap.putInt("gradient_code", gradient.code)
            // A loaded bitmap travels as a PNG asset. Without one, the key is removed, so the
            // watch gets no picture.
            bitmap?.let { currentBitmap -> dataMap.putAsset("background_pic", Asset.createFromBytes(toPngBytes(currentBitmap))) } ?: run {
                dataMap.remove("background_pic")
            }
            dataMap.putLong("timestamp", Date().time)
            // For example, an instance coloured with the white theme's primary colour gets "white"
            // = true.
            val white = Theme.WHITE.primaryColor == instanceToSend.color
            dataMap.putBoolean("white", white)

        }
        return request
    }

    companion object {
        /**
         * Used as the unique work name, so all enqueues share one slot.
         */
        private val TAG: String = WearUpdaterWorker::class.java.simpleName

        /**
         * Shared by buildDataRequest for every item this worker writes.
         */
        fun getWearPath() = "/wakemeupwear"

        /**
         * With REPLACE, a new call cancels a pending or running update under the same name, so the
         * latest clean flag wins. When the expedited quota is exhausted, the request runs as
         * ordinary work instead of failing.
         */
        fun enqueueWork(
            context: Context,
            cleanAll: Boolean
        ) {
            val workManager = WorkManager.getInstance(context)
            val data = Data.Builder()
                .put("CLEAN_ALL_BEFORE", cleanAll)
                .build()

            val workRequest = OneTimeWorkRequest.Builder(WearUpdaterWorker::class.java)
                .setInputData(data)
                .setExpedited(OutOfQuotaPolicy.RUN_AS_NON_EXPEDITED_WORK_REQUEST)
                .build()

            workManager.enqueueUniqueWork(TAG, ExistingWorkPolicy.REPLACE, workRequest)
        }
    }

    /**
     * WorkManager asks for this when expedited work has to run as a foreground service.
     */
    override suspend fun getForegroundInfo(): ForegroundInfo {
        return ForegroundInfoProvider.createForegroundInfo(applicationContext)
    }
}
