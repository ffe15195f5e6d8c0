package a6

import android.content.Context
import androidx.core.app.NotificationManagerCompat

object AlarmNotificationFactory {
    /** The notification of an alarm's wake-up check. */
    const val WAKE_UP_NOTIFICATION_ID = 0x5741

    fun cancelWakeUp(context: Context) = NotificationManagerCompat.from(context).cancel(WAKE_UP_NOTIFICATION_ID)
}
