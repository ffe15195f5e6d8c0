package stopwatchmodel

import com.dorroro.adaptativealarm.model.entity.Stopwatch
import com.dorroro.adaptativealarm.model.entity.StopwatchLap

/**
 * Told by the stopwatch model of each change.
 */
interface StopwatchListener {
    fun onLapAdded(lap: StopwatchLap)
    fun onStopwatchChanged(before: Stopwatch, after: Stopwatch)
}
