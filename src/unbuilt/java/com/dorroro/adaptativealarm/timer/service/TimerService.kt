/*
 * Runs timer actions delivered as intents and builds the intents and deep links that trigger them.
 * handleIntent first handles the bulk actions that need no timer: the three reset sweeps and the
 * notification refresh, each returning at once. For any other action it reads the timer id extra,
 * looks the timer up, and quits with a warning if none is found. It then dispatches on the action,
 * and afterwards stops the service when no timers are running. The companion factories each set an
 * action and the same timer-id extra key that handleIntent reads, so the two must stay in step.
 */
package com.dorroro.adaptativealarm.timer.service

import android.app.PendingIntent
import android.content.Context
import android.content.Intent
import android.os.IBinder
import androidx.navigation.NavDeepLinkBuilder
import com.dorroro.adaptativealarm.R
import com.dorroro.adaptativealarm.WakeMeUpApplication
import background.BaseAlarmService
import timers.Timer
import scheduling.AlarmScheduler
import notifications.AlarmNotifier
import arguments.DeepLinkRequest
import logging.Logger

class TimerService : BaseAlarmService() {

    private lateinit var timerManager: AlarmScheduler

    override fun onBind(intent: Intent): IBinder? {
        return super.onBind(intent)
    }

    override suspend fun handleIntent(intent: Intent) {
        // Fetched again on every intent before any use, so the lateinit field is always set before
        // it is read.
        timerManager = (applicationContext as WakeMeUpApplication).timerManager()
        val action = intent.action
        Logger.info("dorroro:TimerService", "TimerService started processing action : $action")

        // If the intent carries no label extra, the label_intent string resource id is used. Every
        // reset and notify call below receives this id.
        val labelId = intent.getIntExtra(AlarmNotifier.labelExtraKey(), R.string.label_intent)
        // Reset timers then leave
        when (intent.action) {

            "com.dorroro.adaptativealarm.action.RESET_EXPIRED_TIMERS" -> {
                timerManager.resetExpiredTimers(labelId)
                // The bulk actions return here, so they never reach the stopSelf check at the end.
                return
            }

            "com.dorroro.adaptativealarm.action.RESET_UNEXPIRED_TIMERS" -> {
                timerManager.resetUnexpiredTimers(labelId)
                return
            }
            "com.dorroro.adaptativealarm.action.RESET_MISSED_TIMERS" -> {
                timerManager.resetMissedTimers(labelId)
                return
            }
            "com.dorroro.adaptativealarm.action.UPDATE_NOTIFICATION" -> {
                timerManager.updateNotification()
                return
            }
        }
        // -1 is used when the extra is absent, the same value that createTimerExpiredIntent writes
        // for a null timer.
        val timerId = intent.getIntExtra("com.dorroro.adaptativealarm.action.extra.TIMER_ID", -1)
        val timer = timerManager.findTimer(timerId)
        if (timer == null) {
            Logger.warn("dorroro:TimerService", "timer is null")
            return
        }

        // An action that matches none of these branches does nothing here, but it still reaches
        // the stopSelf check below.
        when (action) {
            "com.dorroro.adaptativealarm.action.RESET_TIMER" -> timerManager.resetTimer(timer, labelId)

            "com.dorroro.adaptativealarm.action.ADD_MINUTE_TIMER" -> {
                AlarmNotifier.notifyAction(R.string.action_add_minute, labelId)
                timerManager.addMinute(timer)
            }
            "com.dorroro.adaptativealarm.action.TIMER_EXPIRED" -> timerManager.timerExpired(this, timer)
            "com.dorroro.adaptativealarm.action.START_TIMER" -> timerManager.start(timer)
            "com.dorroro.adaptativealarm.action.PAUSE_TIMER" -> {
                AlarmNotifier.notifyAction(R.string.action_pause, labelId)
                timerManager.pause(timer)
            }
            "com.dorroro.adaptativealarm.action.SHOW_TIMER" -> {
                AlarmNotifier.notifyAction(R.string.action_show, labelId)
                showTimer(this)
            }
        }
        // Runs after every per-timer action, including start, so the service stops only when the
        // scheduler reports no running timers at all.
        if (timerManager.runningTimers().isEmpty()) {
            stopSelf()
        }
    }


    companion object {


        /**
         * Sends the timers-screen deep link immediately, with auto-verify off.
         * createMainGraphPendingIntent builds the same link with auto-verify on and hands it back
         * unsent.
         */
        fun showTimer(context: Context) {
            val deepLinkRequest = DeepLinkRequest.Builder()
                .setAutoVerify(false)
                .build()
            NavDeepLinkBuilder(context)
                    .setGraph(R.navigation.main_graph)
                    .setDestination(R.id.timersFragment)
                    .setArguments(deepLinkRequest.toBundle())
                    .createPendingIntent()
                    .send()
        }

        fun createTimerExpiredIntent(context: Context, timer: Timer?): Intent {
            // A null timer is encoded as -1, so handleIntent gets the same id it would use when
            // the extra is missing.
            val timerId = timer?.id ?: -1
            return Intent(context, TimerService::class.java)
                .setAction("com.dorroro.adaptativealarm.action.TIMER_EXPIRED")
                .putExtra("com.dorroro.adaptativealarm.action.extra.TIMER_ID", timerId)
        }

        /**
         * Create an intent to pause a specific timer
         */
        fun createPauseTimerIntent(context: Context, timer: Timer): Intent {
            val timerId = timer.id
            return Intent(context, TimerService::class.java)
                    .setAction("com.dorroro.adaptativealarm.action.PAUSE_TIMER")
                    .putExtra("com.dorroro.adaptativealarm.action.extra.TIMER_ID", timerId)
        }

        /**
         * Create an intent to reset a specific timer
         */
        fun createResetTimerIntent(context: Context, timer: Timer): Intent {
            val timerId = timer.id
            return Intent(context, TimerService::class.java)
                    .setAction("com.dorroro.adaptativealarm.action.RESET_TIMER")
                    .putExtra("com.dorroro.adaptativealarm.action.extra.TIMER_ID", timerId)
        }

        /**
         * Create an intent to add one minute to a specific timer
         */
        fun createAddMinuteTimerIntent(context: Context, timer: Timer): Intent {
            val timerId = timer.id
            return Intent(context, TimerService::class.java)
                    .setAction("com.dorroro.adaptativealarm.action.ADD_MINUTE_TIMER")
                    .putExtra("com.dorroro.adaptativealarm.action.extra.TIMER_ID", timerId)
        }

        /**
         * Create an intent to start a specific timer
         */
        fun createStartTimerIntent(context: Context, timer: Timer): Intent {
            val timerId = timer.id
            return Intent(context, TimerService::class.java)
                    .setAction("com.dorroro.adaptativealarm.action.START_TIMER")
                    .putExtra("com.dorroro.adaptativealarm.action.extra.TIMER_ID", timerId)
        }


        /**
         * Carries no timer id, because handleIntent handles this action before reading one. No
         * label extra is set, so the default label is used.
         */
        fun createResetExpiredTimersIntent(context: Context): Intent {
            return Intent(context, TimerService::class.java)
                    .setAction("com.dorroro.adaptativealarm.action.RESET_EXPIRED_TIMERS")
        }

        /**
         * Returns the PendingIntent without sending it, so the caller decides when the timers
         * screen opens, for example from a notification tap.
         */
        fun createMainGraphPendingIntent(context: Context): PendingIntent {

            val deepLinkRequest = DeepLinkRequest.Builder()
                .setAutoVerify(true)
                .build()

            return NavDeepLinkBuilder(context)
                    .setGraph(R.navigation.main_graph)
                    .setDestination(R.id.timersFragment)
                    .setArguments(deepLinkRequest.toBundle())
                    .createPendingIntent()
        }


    }




}
