/*
 * Creates the app's notification channels when constructed, and wraps NotificationManagerCompat
 * for posting and cancelling. Creating a channel whose id already exists does not duplicate it; it
 * only updates its name, so construction can run at each start.
 */
package helpers

import android.app.Notification
import android.app.NotificationChannel
import android.content.Context
import androidx.core.app.NotificationManagerCompat
import com.dorroro.adaptativealarm.R
import com.dorroro.adaptativealarm.WakeMeUpApplication
import dnd.DndSettingObserver

/**
 * The app's notification channels, and posting to them.
 */
class NotificationManager(private val app: WakeMeUpApplication) {
    private val manager = NotificationManagerCompat.from(app)

    init {
        val system = app.getSystemService(Context.NOTIFICATION_SERVICE) as android.app.NotificationManager
        // High importance but with the channel sound cleared, so a post makes no sound of its own.
        system.createNotificationChannel(NotificationChannel(DndSettingObserver.RINGING_CHANNEL,
            app.getString(R.string.channel_ringing), android.app.NotificationManager.IMPORTANCE_HIGH).apply { setSound(null, null) })
        system.createNotificationChannel(NotificationChannel(UPCOMING_CHANNEL,
            app.getString(R.string.channel_upcoming), android.app.NotificationManager.IMPORTANCE_LOW))
        // Default importance, between the low upcoming channel and the high ringing and timer
        // channels.
        system.createNotificationChannel(NotificationChannel(WAKE_UP_REMINDER_CHANNEL,
            app.getString(R.string.channel_wake_up_reminder), android.app.NotificationManager.IMPORTANCE_DEFAULT))
        system.createNotificationChannel(NotificationChannel(notifications.NotificationHelper.TIMERS_CHANNEL,
            app.getString(R.string.channel_timers), android.app.NotificationManager.IMPORTANCE_HIGH).apply { setSound(null, null) })
    }

    val context: Context get() = app

    @Suppress("MissingPermission")
    fun notify(id: Int, notification: Notification) {
        // When the user has turned the app's notifications off, the post is skipped silently.
        if (manager.areNotificationsEnabled()) manager.notify(id, notification)
    }

    fun cancel(id: Int) = manager.cancel(id)

    companion object {
        // Channel ids persist on the device, so changing one creates a new channel and leaves the
        // old one in place.
        const val UPCOMING_CHANNEL = "wmu_notification_channel_upcoming"
        const val WAKE_UP_REMINDER_CHANNEL = "wmu_notification_channel_wakeupreminder"
    }
}
