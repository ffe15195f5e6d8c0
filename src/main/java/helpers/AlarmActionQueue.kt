package helpers

import com.dorroro.adaptativealarm.WakeMeUpApplication
import logging.Logger

/**
 * Held by the application: the queue of actions on the ringing alarms.
 */
class AlarmActionQueue(private val app: WakeMeUpApplication) {
    // The stopwatch and the queued actions restart after a new version of the app, a reboot or a
    // clock change. None is kept by the build yet (they come with the stopwatch and timers issue).
    fun onPackageReplaced() = Logger.info(TAG, "action queue: new version of the app")
    fun onBootCompleted() = Logger.info(TAG, "action queue: reboot")
    fun onTimeSet() = Logger.info(TAG, "action queue: clock change")

    private companion object {
        const val TAG = "cc:ActionQueue"
    }
}
