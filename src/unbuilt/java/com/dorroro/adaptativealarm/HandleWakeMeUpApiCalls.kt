package com.dorroro.adaptativealarm

import android.content.Intent
import android.provider.AlarmClock
import u5.Logger

/**
 * Handles all detected API calls
 */
suspend fun HandleWakeMeUpApiCalls.handleIntent(intent: Intent) {

    // The finally block runs whether a branch returns or throws, so every intent ends with
    // finish() and the handler never stays open.
    try {
        // Only the alarm and clock actions refresh notifications after their handler returns;
        // unknown actions do nothing before finishing.
        when (intent.action) {
            AlarmClock.ACTION_SET_ALARM -> {
                setAlarm(intent)
                (applicationContext as WakeMeUpApplication).refreshNotifications()
            }
            AlarmClock.ACTION_DISMISS_ALARM -> {
                dismissAlarm(intent)
                (applicationContext as WakeMeUpApplication).refreshNotifications()
            }
            AlarmClock.ACTION_SNOOZE_ALARM -> {
                snoozeAlarm()
                (applicationContext as WakeMeUpApplication).refreshNotifications()
            }
            AlarmClock.ACTION_SET_TIMER -> setTimer(intent)
            AlarmClock.ACTION_SHOW_ALARMS -> showAlarms()
            AlarmClock.ACTION_SHOW_TIMERS -> showTimers()
            "com.dorroro.adaptativealarm.action.SHOW_NIGHT" -> showNightMode()
            "com.dorroro.adaptativealarm.action.SHOW_CLOCK" -> {
                // The action is non-null here because it matched a string, so the fallback only
                // satisfies the type.
                handleOtherAction(intent.action ?: "")
                (applicationContext as WakeMeUpApplication).refreshNotifications()
            }
            "com.dorroro.adaptativealarm.action.ADD_CLOCK",
            "com.dorroro.adaptativealarm.action.DELETE_CLOCK" -> {
                handleOtherAction(intent.action ?: "")
                (applicationContext as WakeMeUpApplication).refreshNotifications()
            }
            "com.dorroro.adaptativealarm.action.START_TIMER",
            "com.dorroro.adaptativealarm.action.PAUSE_TIMER",
            "com.dorroro.adaptativealarm.action.RESET_TIMER" -> resetTimer(intent)
            else -> {
            }
        }
    } finally {
        Logger.log(TAG, "Finishing")
        finish()
    }
}

private val TAG = "cc:WMUHandleCalls"
