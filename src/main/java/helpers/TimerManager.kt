package helpers

import com.dorroro.adaptativealarm.WakeMeUpApplication

/**
 * Held by the application: the timers.
 */
class TimerManager(private val app: WakeMeUpApplication)
