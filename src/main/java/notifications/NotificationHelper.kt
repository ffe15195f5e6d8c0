package notifications

import com.dorroro.adaptativealarm.WakeMeUpApplication

/**
 * The timers' notifications: their ids, and the channel they are posted on.
 */
class NotificationHelper(private val app: WakeMeUpApplication) {
    /** The notification of the expired timers, also the request code of the alarm that ends a timer. */
    fun getNotificationId(): Int = EXPIRED_TIMERS_ID

    /** The notification of one running or paused timer. */
    fun getNotificationId(timerId: Long): Int = TIMER_ID_BASE + timerId.toInt()

    companion object {
        const val TIMERS_CHANNEL = "wmu_notification_channel_timers"
        const val EXPIRED_TIMERS_ID = 0x7100
        const val MISSED_TIMERS_ID = 0x7101
        const val TIMER_ID_BASE = 0x7200
    }
}
