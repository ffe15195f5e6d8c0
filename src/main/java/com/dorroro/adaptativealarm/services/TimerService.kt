/*
 * Runs timer commands in an intent service, and builds the intents and pending intents that lead
 * notifications and screens to those commands. A caller builds an intent with one of the companion
 * factories. handleIntent takes the TimerManager from the application and runs the four global
 * actions at once. For any other action it looks up a timer by the id extra and passes the
 * per-timer action to TimerManager. After every intent, whatever the outcome, the service stops
 * itself once no active timers remain.
 */
package com.dorroro.adaptativealarm.services

import notifications.NotificationHelper
import android.app.PendingIntent
import android.app.TaskStackBuilder
import android.content.Context
import android.content.Intent
import android.net.Uri
import com.dorroro.adaptativealarm.MainActivity
import com.dorroro.adaptativealarm.WakeMeUpApplication
import com.dorroro.adaptativealarm.model.entity.Timer
import com.dorroro.adaptativealarm.timer.ExpiredTimersActivity
import settings.AppSettings
import servicebase.CoroutineIntentService
import utils.AlarmDaoProvider
import utils.PendingIntentHelper
import logging.Logger
import timers.TimerManager

class TimerService : CoroutineIntentService() {

    private lateinit var timerManager: TimerManager

    override suspend fun handleIntent(
        intent: Intent,
    ) {
        try {
            // The manager is read from the application's syncManager on every intent, before any
            // branch. The finally block below also depends on it being set.
            timerManager = (applicationContext as WakeMeUpApplication).syncManager
            val action = intent.action
            Logger.debug("cc:TimerService", "TimerService started processing action : $action")

            // used for all global (not specific to a timer) actions
            when (intent.action) {
                "com.dorroro.adaptativealarm.action.RESET_EXPIRED_TIMERS" -> {
                    timerManager.resetExpiredTimers()
                    return
                }

                "com.dorroro.adaptativealarm.action.UPDATE_NOTIFICATION" -> {
                    timerManager.updateNotification()
                    return
                }

                "com.dorroro.adaptativealarm.action.RESET_UNEXPIRED_TIMERS" -> {
                    timerManager.resetUnexpiredTimers()
                    return
                }

                "com.dorroro.adaptativealarm.action.RESET_MISSED_TIMERS" -> {
                    timerManager.resetMissedTimers()
                    return
                }
            }

            // A missing extra gives -1, which is passed to getTimerById unchanged. If no timer is
            // found, the warning below is logged and no per-timer action runs.
            val timerId =
                intent.getLongExtra("com.dorroro.adaptativealarm.action.extra.TIMER_ID", -1)
            val timerToProcess =
                timerManager.getTimerById(timerId)

            // processing actions that depend on a timer
            if (timerToProcess != null) {
                // An action not listed here, for a timer that exists, ends with no effect apart
                // from the stop check.
                when (action) {
                    "com.dorroro.adaptativealarm.action.START_TIMER" -> {
                        timerManager.startTimer(timerToProcess)
                    }

                    "com.dorroro.adaptativealarm.action.RESET_TIMER" -> {
                        timerManager.resetTimer(timerToProcess)
                    }

                    "com.dorroro.adaptativealarm.action.TIMER_EXPIRED" -> {
                        // The service itself is passed as the context for handling the expiry.
                        timerManager.handleTimerExpired(this, timerToProcess)
                    }

                    "com.dorroro.adaptativealarm.action.PAUSE_TIMER" -> {
                        timerManager.pauseTimer(timerToProcess)
                    }

                    "com.dorroro.adaptativealarm.action.ADD_MINUTE_TIMER" -> {
                        timerManager.addMinuteToTimer(timerToProcess)
                    }

                    "com.dorroro.adaptativealarm.action.SHOW_TIMER" -> {
                        // The service sends the deep-link pending intent itself, so MainActivity
                        // opens on this timer's route.
                        createTimerPendingIntent(this, timerToProcess).send()

                    }


                }
            } else {
                Logger.warning("cc:TimerService", "timer is null")
            }
        } finally {
            // stop the service once no timer is active anymore
            if (timerManager.getActiveTimers().isEmpty()) {
                stopSelf()
            }
        }

    }

    companion object {

        /** Shows the timers screen, on [timer] when one is given. */
        fun start(context: Context, timer: Timer?) {
            // Without a timer there is nothing for the service to look up: the screen opens at once.
            if (timer == null) return createTimerPendingIntent(context, null).send()
            // With a timer, the service resolves the id and then sends the same deep link that the
            // null path sends directly.
            context.startService(Intent(context, TimerService::class.java).apply {
                action = "com.dorroro.adaptativealarm.action.SHOW_TIMER"
                putExtra("com.dorroro.adaptativealarm.action.extra.TIMER_ID", AlarmDaoProvider.idValue(timer?.id))
            })
        }

        /**
         * The intent targets TimerService with the TIMER_EXPIRED action, so the expired timer is
         * handled by handleIntent when the pending intent fires.
         */
        internal fun createTimerExpiredPendingIntent(
            context: Context,
            timer: Timer?,
        ): PendingIntent {
            val app = context.applicationContext as WakeMeUpApplication
            val notificationHelper = NotificationHelper(app)
            val notificationIntent = Intent(context, TimerService::class.java)
            notificationIntent.action = "com.dorroro.adaptativealarm.action.TIMER_EXPIRED"
            notificationIntent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK)
            notificationIntent.putExtra(
                "com.dorroro.adaptativealarm.action.extra.TIMER_ID",
                AlarmDaoProvider.idValue(timer?.id)
            );


            // The request code comes from the notification helper. With FLAG_UPDATE_CURRENT, a
            // matching pending intent that already exists keeps its identity but takes this
            // intent's extras.
            return PendingIntentHelper.createPendingIntent(
                context,
                notificationHelper.getNotificationId(),
                notificationIntent,
                PendingIntent.FLAG_UPDATE_CURRENT or PendingIntent.FLAG_IMMUTABLE,
            );
        }

        internal fun createTimerPendingIntent(
            context: Context,
            timer: Timer?,
        ): PendingIntent {
            // A null timer, or a null id, falls back to -1. That -1 goes into the URI path.
            val timerId = timer?.id ?: -1L

            val resultIntent = Intent(
                Intent.ACTION_VIEW,
                Uri.parse("wmu://${AppSettings.TIMERS.route}/$timerId"),
                context,
                MainActivity::class.java
            )

            // Create a TaskStackBuilder to ensure proper parent activity behavior
            val stackBuilder = TaskStackBuilder.create(context)
            // Adds the parent activities of MainActivity ahead of it, so Back from the opened
            // screen goes through that parent stack rather than leaving the app.
            stackBuilder.addNextIntentWithParentStack(resultIntent)

            // Get the PendingIntent
            return stackBuilder.getPendingIntent(
                0,
                PendingIntent.FLAG_UPDATE_CURRENT or PendingIntent.FLAG_IMMUTABLE
            )

        }


        /**
         * These factories return plain intents and do not start anything. The caller decides
         * whether to start the service or wrap the intent in a pending intent. Each one puts the
         * timer's id under the extra that handleIntent reads.
         */
        internal fun createResetTimerIntent(context: Context, timer: Timer): Intent {
            val timerId = timer.id
            val intent = Intent(context, TimerService::class.java)
                .apply {
                    action = "com.dorroro.adaptativealarm.action.RESET_TIMER"
                    putExtra("com.dorroro.adaptativealarm.action.extra.TIMER_ID", timerId)
                }

            return intent
        }

        internal fun createStartTimerIntent(context: Context, timer: Timer): Intent {
            val timerId = timer.id
            val intent = Intent(context, TimerService::class.java).apply {
                action = "com.dorroro.adaptativealarm.action.START_TIMER"
                putExtra("com.dorroro.adaptativealarm.action.extra.TIMER_ID", timerId)
            }
            return intent
        }

        internal fun createPauseTimerIntent(context: Context, timer: Timer): Intent {
            val timerId = timer.id
            val intent = Intent(context, TimerService::class.java).apply {
                action = "com.dorroro.adaptativealarm.action.PAUSE_TIMER"
                putExtra("com.dorroro.adaptativealarm.action.extra.TIMER_ID", timerId)
            }


            return intent
        }


        /**
         * The global reset intents carry no timer id, because handleIntent handles them before it
         * reads one.
         */
        internal fun createResetExpiredTimersIntent(context: Context): Intent {
            return Intent(context, TimerService::class.java).apply {
                action = "com.dorroro.adaptativealarm.action.RESET_EXPIRED_TIMERS"
            }
        }

        internal fun createResetUnexpiredTimersIntent(context: Context): Intent {
            return Intent(context, TimerService::class.java).apply {
                action = "com.dorroro.adaptativealarm.action.RESET_UNEXPIRED_TIMERS"
            }
        }

        internal fun createResetMissedTimersIntent(context: Context): Intent {
            return Intent(context, TimerService::class.java).apply {
                action = "com.dorroro.adaptativealarm.action.RESET_MISSED_TIMERS"
            }
        }



        /**
         * handleIntent passes the found timer to addMinuteToTimer, so the length of time added is
         * set there.
         */
        internal fun createAddMinuteTimerIntent(context: Context, timer: Timer): Intent {
            val timerId = timer.id
            return Intent(context, TimerService::class.java).apply {
                action = "com.dorroro.adaptativealarm.action.ADD_MINUTE_TIMER"
                putExtra("com.dorroro.adaptativealarm.action.extra.TIMER_ID", timerId)

            }
        }

        /**
         * Builds the pending intent that opens ExpiredTimersActivity, optionally marked by an
         * action for fullscreen use.
         */
        internal fun createFullscreenActivityPendingIntent(
            context: Context,
            fullscreenAction: Boolean
        ): PendingIntent {
            val intent = Intent(context, ExpiredTimersActivity::class.java).apply {
                // The action is set only when the flag is true. Because the action is part of
                // intent matching, the two variants stay separate pending intents even though both
                // use request code 0.
                if (fullscreenAction) {
                    this.action = "fullscreen_activity"
                }
                // NEW_TASK lets the activity start from a non-activity context. NO_USER_ACTION
                // stops the launch from counting as a user action for the activity that is
                // currently in front.
                flags = Intent.FLAG_ACTIVITY_NEW_TASK or
                        Intent.FLAG_ACTIVITY_NO_USER_ACTION
            }

            return PendingIntent.getActivity(
                context,
                0,
                intent,
                PendingIntent.FLAG_UPDATE_CURRENT or PendingIntent.FLAG_IMMUTABLE
            )
        }



    }

}
