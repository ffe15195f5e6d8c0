package a6

import android.content.Context
import androidx.core.app.NotificationManagerCompat
import com.dorroro.adaptativealarm.WakeMeUpApplication
import kotlinx.coroutines.launch
import notifications.NotificationCenter

object AlarmNotificationFactory {
    /** The notification of an alarm's wake-up check. */
    const val WAKE_UP_NOTIFICATION_ID = 0x5741

    fun cancelWakeUp(context: Context) = NotificationManagerCompat.from(context).cancel(WAKE_UP_NOTIFICATION_ID)

    /** The alarms' notifications are built again, after a notification setting changed. */
    suspend fun refreshNotifications(context: Context) = NotificationCenter.updateNotifications(context)

    /** The same, from the main thread: it runs in the application's scope. */
    fun updateNotification(context: Context) {
        val app = context.applicationContext as WakeMeUpApplication
        app.applicationScope.launch { refreshNotifications(app) }
    }
}
