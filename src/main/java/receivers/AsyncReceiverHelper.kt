package receivers

import android.content.BroadcastReceiver
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.SupervisorJob
import kotlinx.coroutines.launch

/**
 * Runs a receiver's work off the main thread while Android keeps its broadcast open; the work
 * gets the broadcast's pending result to answer through.
 */
object AsyncReceiverHelper {
    fun runAsync(receiver: BroadcastReceiver, block: suspend (BroadcastReceiver.PendingResult?) -> Unit) {
        val pending = receiver.goAsync()
        CoroutineScope(SupervisorJob() + Dispatchers.Default).launch {
            try {
                block(pending)
            } finally {
                pending?.finish()
            }
        }
    }

    fun launchAsync(receiver: BroadcastReceiver, block: suspend (BroadcastReceiver.PendingResult?) -> Unit) = runAsync(receiver, block)
}
