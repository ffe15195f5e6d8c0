package scheduling

import com.dorroro.adaptativealarm.model.entity.Timer

/**
 * Told by the timer manager of each change of a timer.
 */
interface TimerManagerCallbacks {
    suspend fun onTimerChanged(timer: Timer)
    suspend fun onTimerRemoved(timer: Timer)
    suspend fun onTimerFinished(timer: Timer)
}
