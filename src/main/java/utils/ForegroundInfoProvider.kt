/*
 * Builds the ForegroundInfo that WorkManager needs to run work as a foreground service: a
 * low-importance channel, a minimal notification and the short-service type.
 */
package utils

import android.app.NotificationChannel
import android.app.NotificationManager
import android.content.Context
import android.content.pm.ServiceInfo
import androidx.core.app.NotificationCompat
import androidx.work.ForegroundInfo
import com.dorroro.adaptativealarm.R

/**
 * The notification shown while expedited work runs as a foreground service.
 */
object ForegroundInfoProvider {
    private const val CHANNEL_ID = "wmu_background_work"
    /**
     * All work uses this one id, so each call's notification replaces the one shown before.
     */
    private const val NOTIFICATION_ID = 4242

    fun createForegroundInfo(context: Context): ForegroundInfo {
        val manager = context.getSystemService(Context.NOTIFICATION_SERVICE) as NotificationManager
        // Creating a channel that already exists only updates its name, so this can run on every
        // call.
        manager.createNotificationChannel(NotificationChannel(CHANNEL_ID,
            context.getString(R.string.background_work_channel), NotificationManager.IMPORTANCE_MIN))
        val notification = NotificationCompat.Builder(context, CHANNEL_ID)
            .setSmallIcon(R.drawable.ic_notification)
            .setContentTitle(context.getString(R.string.background_work_running))
            .build()
        return ForegroundInfo(NOTIFICATION_ID, notification, ServiceInfo.FOREGROUND_SERVICE_TYPE_SHORT_SERVICE)
    }
}
