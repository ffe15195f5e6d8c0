/*
 * Holds the current stopwatch and its laps in memory and sends each action through the action
 * queue, which returns the new stopwatch or lap. Each change swaps the held stopwatch, tells every
 * listener the old and new values, then shows or hides the stopwatch notification. load takes the
 * stored stopwatch, keeping the held one when none is stored, and reads the laps for its id.
 */
package stopwatchmodel

import android.content.Context
import com.dorroro.adaptativealarm.model.entity.Stopwatch
import com.dorroro.adaptativealarm.model.entity.StopwatchLap
import notification.NotificationModel
import utils.AlarmDaoProvider
import java.util.concurrent.CopyOnWriteArrayList

/**
 * The stopwatch of the stopwatch screen: it is stored by the app's action queue (which the
 * notification's buttons also use), and its notification shows while the screen is not in front.
 */
class StopwatchModel(context: Context, private val notificationModel: NotificationModel) {
    private val queue = AlarmDaoProvider.alarmActionQueue(context)
    private val listeners = CopyOnWriteArrayList<StopwatchListener>()
    private var stopwatch = Stopwatch()

    /** The laps, the last one first. */
    var laps: List<StopwatchLap> = emptyList()
        private set

    fun currentStopwatch() = stopwatch

    fun addListener(listener: StopwatchListener) { listeners.add(listener) }

    fun removeListener(listener: StopwatchListener) { listeners.remove(listener) }

    suspend fun load(context: Context) {
        stopwatch = queue.getCurrentStopwatch() ?: stopwatch
        // The held stopwatch must have an id here, or !! throws.
        laps = queue.getLapsFor(stopwatch.id!!)
    }

    suspend fun getLaps(context: Context, reload: Boolean): List<StopwatchLap> {
        if (reload) laps = queue.getLapsFor(stopwatch.id!!)
        return laps
    }

    suspend fun start(context: Context) = change(queue.startStopwatch(stopwatch, laps))

    suspend fun pause(context: Context) = change(queue.pauseStopwatch(stopwatch, laps))

    suspend fun reset(context: Context) {
        // The queue gets the laps before they are emptied, so listeners and the notification then
        // see none.
        val after = queue.resetStopwatch(stopwatch, laps)
        laps = emptyList()
        change(after)
    }

    suspend fun addLap(context: Context): StopwatchLap? {
        val lap = queue.addLap(stopwatch, laps) ?: return null
        // The newest lap goes first, so laps [2, 1] become [3, 2, 1].
        laps = listOf(lap) + laps
        listeners.forEach { it.onLapAdded(lap) }
        syncNotification()
        return lap
    }

    private suspend fun change(after: Stopwatch) {
        // The old value is kept so that each listener gets it beside the new one.
        val before = stopwatch
        stopwatch = after
        listeners.forEach { it.onStopwatchChanged(before, after) }
        syncNotification()
    }

    suspend fun syncNotification() {
        if (notificationModel.isActive()) queue.hideStopwatch() else queue.showStopwatch(stopwatch, laps)
    }
}
