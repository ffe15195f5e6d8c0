/*
 * Keeps a foreground service alive while timers are expired. Each start compares the current
 * expired timers with the list it last acted on. On a change, the first time it registers as a
 * timer listener and starts the timer service controller, then goes foreground with the
 * notification carried by the intent, and fires that notification's full screen intent when
 * notifications were blocked. The finally block then passes the intent to TimerIntentHandler and
 * releases the active state. Any timer add, update or remove rechecks the expired timers, and the
 * service stops itself once none remain.
 */
package com.dorroro.adaptativealarm.timer.service

import android.app.Notification
import android.app.PendingIntent
import android.app.Service
import android.content.Context
import android.content.Intent
import android.os.IBinder
import android.os.Parcelable

import com.dorroro.adaptativealarm.alarm.service.FireAlarmService
import com.dorroro.adaptativealarm.data.Timer
import com.dorroro.adaptativealarm.data.TimerListener
import com.dorroro.adaptativealarm.data.TimerManager
import com.dorroro.adaptativealarm.timer.TimerServiceController
import com.dorroro.adaptativealarm.timer.handler.TimerIntentHandler
import com.dorroro.adaptativealarm.timer.receiver.TimerReceiver
import com.dorroro.adaptativealarm.utils.AppInitializer
import com.dorroro.adaptativealarm.utils.RingtoneUtils
import com.dorroro.adaptativealarm.utils.logging.LogUtils

class FireTimerExpiredService: Service(), TimerListener {

    companion object {
        private val logTag = "devFireTimerSvc"

        /**
         * Whether notifications are blocked is computed here, when the intent is built, so the
         * service acts on the state at that moment. The timer travels only as its id.
         */
        fun createStartIntent(context: Context, timer: Timer, notification: Notification, notificationId: Int): Intent {
            val notificationBlocked =
                    RingtoneUtils.instance.isNotificationBlocked(context)
            return Intent(context, FireTimerExpiredService::class.java)
                    .setAction(TimerReceiver.action())
                    .putExtra(TimerReceiver.timerKey(), timer.id)
                    .putExtra(
                            FireAlarmService.notificationIdKey(),
                            notificationId
                    )
                    .putExtra(FireAlarmService.notificationKey(), notification)
                    .putExtra(
                            FireAlarmService.notificationBlockedKey(),
                            notificationBlocked
                    )
        }
    }

    /**
     * The expired timers the service last acted on. It starts empty, so the first non-empty
     * expired list registers the listener.
     */
    private var cachedTimers = listOf<Timer>()

    override fun onStartCommand(intent: Intent?, flags: Int, startId: Int): Int {

        AppInitializer.instance.initialize(this)

        try {
            intent?.let {
                LogUtils.info(
                    logTag,
                    "FireTimerExpiredService.onStartCommand() with intent: " + it.toString()
                )

                val timers = TimerManager.instance.expiredTimers()
                LogUtils.debug(logTag, " nous avons ${timers.size} timer expiré")

                // Lists compare element by element. An empty cache and no expired timers count as
                // equal, so that start only reaches the finally block.
                if (cachedTimers != timers) {
                    LogUtils.debug(logTag, " ce n'est pas la même liste ")

                    // An empty cache marks the first change, so the listener and controller are
                    // added once. Later changes only refresh the cache and the notification.
                    if (cachedTimers.isEmpty()) {
                        LogUtils.debug(logTag, " sa liste est vide. on ajoute le listener ")

                        TimerManager.instance.addListener(this)
                        TimerServiceController.instance.start(this)
                    }

                    // The new ArrayList keeps the cache from sharing the list object returned by
                    // the manager.
                    cachedTimers = ArrayList(timers)
                    val sbNotification =
                        it
                            .getParcelableExtra<Parcelable>(
                                FireAlarmService.notificationKey()
                            ) as Notification

                    sbNotification?.apply {
                        LogUtils.debug(logTag, " on start foreground ")
                        // The notification id falls back to -1 when the intent has no id extra.
                        startForeground(
                            it.getIntExtra(
                                FireAlarmService.notificationIdKey(),
                                -1
                            ),
                            sbNotification
                        )
                    }

                    // notifications are blocked: open the full screen intent directly
                    if (it.getBooleanExtra(
                            FireAlarmService.notificationBlockedKey(),
                            false
                        )
                    ) {
                        try {
                            // A canceled PendingIntent is ignored, so the start still reaches the
                            // finally block.
                            sbNotification.fullScreenIntent.send()
                        } catch (e: PendingIntent.CanceledException) {
                        }
                    }
                } else {
                    LogUtils.debug(logTag, " c'est la même liste ")
                }
            }
        } finally {
            // This runs whether the list changed or not, so every start is handed to
            // TimerIntentHandler.
            TimerIntentHandler.instance.handle(intent!!)
            TimerManager.instance.activeState()?.release()
        }

        return Service.START_NOT_STICKY
    }

    override fun onBind(intent: Intent): IBinder? = null

    /**
     * Only when no expired timers remain does it unregister, stop the controller and stop the
     * service. Otherwise it keeps running.
     */
    private fun stopIfIdle() {
        if (TimerManager.instance.expiredTimers().isEmpty()) {
            TimerManager.instance.removeListener(this)
            TimerServiceController.instance.stop(this)
            stopSelf()
        }
    }

    /**
     * The changed timer is not inspected. Each callback only rechecks whether any timer is still
     * expired.
     */
    override fun onTimerAdded(timer: Timer) {
        LogUtils.debug(logTag, " a timer has been added ")
        stopIfIdle()
    }

    override fun onTimerUpdated(before: Timer, after: Timer) {
        LogUtils.debug(logTag, " a timer has been updated ")
        stopIfIdle()
    }

    override fun onTimerRemoved(timer: Timer) {
        LogUtils.debug(logTag, " a timer has been removed ")
        stopIfIdle()
    }

    override fun onDestroy() {
        super.onDestroy()
        LogUtils.info(logTag, "FireTimerExpiredService.onDestroy() called")
        // Repeats the stop and unregister so they also happen when the service is destroyed
        // without going through stopIfIdle.
        TimerServiceController.instance.stop(this)
        TimerManager.instance.removeListener(this)
    }

}
