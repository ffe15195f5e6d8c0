package helpers

import com.dorroro.adaptativealarm.WakeMeUpApplication
import logging.Logger

/**
 * Held by the application: the timers.
 */
class TimerManager(private val app: WakeMeUpApplication) {
    // After a new version of the app, a reboot or a clock change the running timers ring at their
    // time again. No timer is kept by the build yet (the timers come with their own issue).
    fun rescheduleTimers() = Logger.info(TAG, "timers: set again after an update")
    fun updateAfterReboot() = Logger.info(TAG, "timers: set again after a reboot")
    fun updateAfterTimeSet() = Logger.info(TAG, "timers: set again after a clock change")

    private companion object {
        const val TAG = "cc:TimerManager"
    }
}
