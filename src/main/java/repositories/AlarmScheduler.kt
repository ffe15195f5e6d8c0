package repositories

import androidx.work.ExistingWorkPolicy
import kotlinx.coroutines.CoroutineScope

/**
 * Schedules the alarms again through [backend], the AlarmScheduler worker.
 */
class AlarmScheduler(private val backend: () -> Unit, private val scope: CoroutineScope) {

    companion object {
        /**
         * A new request replaces one not yet run.
         */
        fun defaultOptions() = ExistingWorkPolicy.REPLACE
    }
}
