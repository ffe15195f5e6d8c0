package app.wear

import com.google.android.gms.wearable.CapabilityClient
import com.google.android.gms.wearable.MessageClient
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.tasks.await
import kotlinx.coroutines.withContext

object MessageSender {
    /** The capability of the phone program, the messages' receiver. */
    private const val PHONE_CAPABILITY = "wake_me_up"

    /**
     * Sends [bytes] on [path] to every reachable node with the phone program; [onSuccess] when at
     * least one got it, else [onFailure], either on the main thread.
     */
    suspend fun sendMessageToNodes(
        capabilityClient: CapabilityClient,
        messageClient: MessageClient,
        bytes: ByteArray,
        path: String,
        onSuccess: () -> Unit,
        onFailure: () -> Unit
    ) {
        val nodes = try {
            capabilityClient.getCapability(PHONE_CAPABILITY, CapabilityClient.FILTER_REACHABLE).await().nodes
        } catch (e: Exception) {
            Logger.debug("cc:MessageSender", "no capability: $e")
            emptySet()
        }
        var sent = 0
        for (node in nodes) {
            try {
                messageClient.sendMessage(node.id, path, bytes).await()
                sent++
            } catch (e: Exception) {
                Logger.debug("cc:MessageSender", "not sent to ${node.id}: $e")
            }
        }
        withContext(Dispatchers.Main) { if (sent > 0) onSuccess() else onFailure() }
    }
}
