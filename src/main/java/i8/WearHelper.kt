package i8

import android.app.Activity
import com.dorroro.adaptativealarm.wear.WearSync
import com.google.android.gms.tasks.Tasks
import com.google.android.gms.wearable.CapabilityClient
import logging.Logger
import wearlink.Wearable

/**
 * The watch part of the Wear settings: a watch that has the app (capability "wake_me_up") gets
 * the alarms; one without it would be sent to the app's store page on the watch, which can't be
 * opened from here, so it is only logged.
 */
object WearHelper {
    private const val TAG = "cc:WearHelper"

    suspend fun installWearAppIfRequired(activity: Activity) {
        val info = Tasks.await(Wearable.getCapabilityClient(activity).getCapability("wake_me_up", CapabilityClient.FILTER_REACHABLE))
        if (info.nodes.isEmpty()) {
            Logger.info(TAG, "no watch with the app: it would be installed from the store")
        } else {
            WearSync.sync(activity.applicationContext)
        }
    }
}
