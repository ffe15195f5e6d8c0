/*
 * Returns a lambda that enqueues the AlarmScheduler worker as unique work named after its class,
 * so the given policy settles a clash with a request already queued under that name. The request
 * asks to run expedited and falls back to ordinary work once the expedited quota is spent.
 */
package scheduling

import android.content.Context
import androidx.work.ExistingWorkPolicy
import androidx.work.OneTimeWorkRequest
import androidx.work.OutOfQuotaPolicy
import androidx.work.WorkManager
import kotlinx.coroutines.CoroutineScope

/**
 * Builds what the application's AlarmScheduler runs: the AlarmScheduler worker, enqueued with the
 * given policy.
 */
object AlarmSchedulerFactory {
    fun create(context: Context, scope: CoroutineScope, policy: ExistingWorkPolicy): () -> Unit {
        val appContext = context.applicationContext
        return {
            WorkManager.getInstance(appContext).enqueueUniqueWork(
                com.dorroro.adaptativealarm.alarm.AlarmScheduler::class.java.simpleName, policy,
                OneTimeWorkRequest.Builder(com.dorroro.adaptativealarm.alarm.AlarmScheduler::class.java)
                    .setExpedited(OutOfQuotaPolicy.RUN_AS_NON_EXPEDITED_WORK_REQUEST)
                    .build()
            )
        }
    }
}
