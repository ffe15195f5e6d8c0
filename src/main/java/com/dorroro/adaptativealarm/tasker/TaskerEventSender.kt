package com.dorroro.adaptativealarm.tasker

import android.content.Context
import android.content.Intent
import android.os.Bundle

/**
 * Fills the Tasker (Locale plug-in) query broadcasts with what happened.
 */
object TaskerEventSender {
    const val EXTRA_BUNDLE = "com.twofortyfouram.locale.intent.extra.BUNDLE"
    const val NIGHT_MODE_LAUNCHED = "com.dorroro.adaptativealarm.tasker.NIGHT_MODE_LAUNCHED"
    const val NIGHT_MODE_STOPPED = "com.dorroro.adaptativealarm.tasker.NIGHT_MODE_STOPPED"

    const val REQUEST_QUERY = "com.twofortyfouram.locale.intent.action.REQUEST_QUERY"
    const val EXTRA_ACTIVITY = "com.twofortyfouram.locale.intent.extra.ACTIVITY"
    const val ALARM_ID = "com.dorroro.adaptativealarm.tasker.ALARM_ID"
    const val ALARM_EVENT = "com.dorroro.adaptativealarm.tasker.ALARM_EVENT"

    /**
     * Asks the plug-in host to query the app's alarm events: [event] happened to the alarm.
     */
    fun sendAlarmEvent(context: Context, alarmId: Long, event: String) {
        context.sendBroadcast(Intent(REQUEST_QUERY)
            .putExtra(EXTRA_ACTIVITY, WakeMeUpTaskerEventEditActivityName)
            .putExtra(EXTRA_BUNDLE, Bundle().apply {
                putLong(ALARM_ID, alarmId)
                putString(ALARM_EVENT, event)
            }))
    }

    /** The plug-in screen that edits the alarm events. */
    private const val WakeMeUpTaskerEventEditActivityName = "com.dorroro.adaptativealarm.tasker.WakeMeUpTaskerEventEditActivity"

    fun sendNightModeEvent(intent: Intent, launched: Boolean, stopped: Boolean) {
        intent.putExtra(EXTRA_BUNDLE, Bundle().apply {
            putBoolean(NIGHT_MODE_LAUNCHED, launched)
            putBoolean(NIGHT_MODE_STOPPED, stopped)
        })
    }
}
