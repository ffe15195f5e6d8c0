package helpers

import com.dorroro.adaptativealarm.WakeMeUpApplication

/**
 * Held by the application: the queue of actions on the ringing alarms.
 */
class AlarmActionQueue(private val app: WakeMeUpApplication)
