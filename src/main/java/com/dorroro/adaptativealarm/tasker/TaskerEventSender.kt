package com.dorroro.adaptativealarm.tasker

import android.content.Context
import android.content.Intent
import android.os.Bundle
import kotlin.random.Random

/**
 * Fills the Tasker (Locale plug-in) query broadcasts with what happened. Tasker hands the
 * pass-through data back to the query receiver, which compares it with each event's settings.
 */
object TaskerEventSender {
    const val EXTRA_BUNDLE = "com.twofortyfouram.locale.intent.extra.BUNDLE"
    const val NIGHT_MODE_LAUNCHED = "com.dorroro.adaptativealarm.extra.BUNDLE_EXTRA_BOOL_NIGHT_MODE_EFFECTIVELY_LAUNCHED"
    const val NIGHT_MODE_STOPPED = "com.dorroro.adaptativealarm.extra.BUNDLE_EXTRA_BOOL_NIGHT_MODE_EFFECTIVELY_STOPPED"

    const val REQUEST_QUERY = "com.twofortyfouram.locale.intent.action.REQUEST_QUERY"
    const val EXTRA_ACTIVITY = "com.twofortyfouram.locale.intent.extra.ACTIVITY"
    const val ALARM_ID = "com.dorroro.adaptativealarm.extra.INT_FIRED_ALARM_ID"
    private const val FIRED_PREFIX = "com.dorroro.adaptativealarm.extra.BOOL_FIRED_"

    /** The flag of each event name, as the query receiver reads it. */
    private val eventFlags = mapOf("DISABLED" to "DISABLED", "ENABLED" to "ENABLED", "DISMISSED" to "DISMISS",
        "SNOOZED" to "SNOOZE", "FIRED" to "FIRED", "MISSED" to "MISSED", "WHEN_TIME_CHANGED" to "WHEN_TIME_CHANGED")

    /**
     * Asks the plug-in host to query the app's alarm events: [event] happened to the alarm.
     */
    fun sendAlarmEvent(context: Context, alarmId: Long, event: String) {
        context.sendBroadcast(Intent(REQUEST_QUERY)
            .putExtra(EXTRA_ACTIVITY, WakeMeUpTaskerEventEditActivityName)
            .putExtra(TaskerBundleHelper.EXTRA_PASS_THROUGH_DATA, passThrough().apply {
                putLong(ALARM_ID, alarmId)
                putBoolean(FIRED_PREFIX + (eventFlags[event] ?: event), true)
            }))
    }

    /** The plug-in screen that edits the alarm events. */
    private const val WakeMeUpTaskerEventEditActivityName = "com.dorroro.adaptativealarm.tasker.WakeMeUpTaskerEventEditActivity"

    fun sendNightModeEvent(intent: Intent, launched: Boolean, stopped: Boolean) {
        intent.putExtra(TaskerBundleHelper.EXTRA_PASS_THROUGH_DATA, passThrough().apply {
            putBoolean(NIGHT_MODE_LAUNCHED, launched)
            putBoolean(NIGHT_MODE_STOPPED, stopped)
        })
    }

    /** Each request carries its own id, which Tasker hands back with its data. */
    private fun passThrough() = Bundle().apply { putInt(TaskerBundleHelper.MESSAGE_ID, Random.nextInt(0, Int.MAX_VALUE)) }
}
