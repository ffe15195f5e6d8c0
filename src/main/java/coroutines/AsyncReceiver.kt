package coroutines

import android.content.BroadcastReceiver
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.SupervisorJob
import kotlinx.coroutines.launch

/**
 * Runs [block] off the main thread while Android keeps the receiver's broadcast open.
 */
fun BroadcastReceiver.launchAsync(block: suspend CoroutineScope.() -> Unit) {
    // Null when the receiver's base class (Glance's widget receiver) already took the broadcast
    val pending: BroadcastReceiver.PendingResult? = goAsync()
    CoroutineScope(SupervisorJob() + Dispatchers.Default).launch {
        try {
            block()
        } finally {
            pending?.finish()
        }
    }
}
