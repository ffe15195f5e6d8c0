package servicebase

import android.content.Intent
import androidx.lifecycle.LifecycleService
import androidx.lifecycle.lifecycleScope
import com.dorroro.adaptativealarm.WakeMeUpApplication
import kotlinx.coroutines.launch

/**
 * A service that handles each start command in a coroutine of its lifecycle.
 */
abstract class CoroutineIntentService : LifecycleService() {
    /** The app's notifications. */
    protected val helper get() = (application as WakeMeUpApplication).notificationManager

    open suspend fun handleStartCommand(intent: Intent) = handleIntent(intent)

    /** Services that handle each intent alone (the timers, the stopwatch) implement this. */
    open suspend fun handleIntent(intent: Intent) {}

    override fun onStartCommand(intent: Intent?, flags: Int, startId: Int): Int {
        super.onStartCommand(intent, flags, startId)
        if (intent != null) {
            lifecycleScope.launch { handleStartCommand(intent) }
        }
        return START_NOT_STICKY
    }
}
