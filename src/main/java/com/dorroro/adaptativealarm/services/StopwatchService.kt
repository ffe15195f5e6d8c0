/*
 * Handles stopwatch intents in the background. Start, pause, reset and lap each load the current
 * stopwatch and its laps, apply the action through the alarm action queue, then show the
 * stopwatch.
 */
package com.dorroro.adaptativealarm.services

import android.content.Intent
import android.os.IBinder

import servicebase.CoroutineIntentService

import utils.AlarmDaoProvider

class StopwatchService : CoroutineIntentService() {
    companion object {}

    /**
     * Intents with no current stopwatch, or with an unknown or SHOW action, do nothing.
     */
    override suspend fun handleIntent(intent: Intent) {
        val queue = AlarmDaoProvider.alarmActionQueue(this)
        when (intent.action) {
            "com.dorroro.adaptativealarm.action.START_STOPWATCH" -> {
                val stopwatch = queue.getCurrentStopwatch() ?: return
                // Throws NullPointerException if the stored stopwatch has no id.
                val laps = queue.getLapsFor(stopwatch.id!!)
                queue.startStopwatch(stopwatch, laps)
                queue.showStopwatch(stopwatch, laps)
            }
            "com.dorroro.adaptativealarm.action.PAUSE_STOPWATCH" -> {
                val stopwatch = queue.getCurrentStopwatch() ?: return
                val laps = queue.getLapsFor(stopwatch.id!!)
                queue.pauseStopwatch(stopwatch, laps)
                queue.showStopwatch(stopwatch, laps)
            }
            "com.dorroro.adaptativealarm.action.RESET_STOPWATCH" -> {
                val stopwatch = queue.getCurrentStopwatch() ?: return
                val laps = queue.getLapsFor(stopwatch.id!!)
                queue.resetStopwatch(stopwatch, laps)
                queue.showStopwatch(stopwatch, laps)
            }
            "com.dorroro.adaptativealarm.action.LAP_STOPWATCH" -> {
                val stopwatch = queue.getCurrentStopwatch() ?: return
                val laps = queue.getLapsFor(stopwatch.id!!)
                queue.addLap(stopwatch, laps)
                // Laps are read again after addLap so the shown list includes the new lap. The
                // earlier list would miss it.
                val lapsUpdated = queue.getLapsFor(stopwatch.id!!)
                queue.showStopwatch(stopwatch, lapsUpdated)
            }
            "com.dorroro.adaptativealarm.action.SHOW_STOPWATCH" -> Unit
            else -> Unit
        }
    }

    /**
     * Returning null means clients cannot bind, so the service is used only through started
     * intents.
     */
    override fun onBind(intent: Intent): IBinder? {
        super.onBind(intent)
        return null
    }
}
