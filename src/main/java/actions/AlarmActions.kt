package actions

import android.content.BroadcastReceiver
import android.content.Context
import android.content.Intent
import com.dorroro.adaptativealarm.wear.WearDeleterWorker
import logging.Logger

/**
 * The work of WearBroadcastReceiver's intents. The base intent, sent when the watch option is
 * turned off, clears the alarms from the watch.
 */
class AlarmActions(
    private val context: Context,
    private val intent: Intent,
    private val pendingResult: BroadcastReceiver.PendingResult
) {

    fun process() {
        try {
            when (intent.action) {
                baseAction() -> WearDeleterWorker.schedule(context)
                else -> Logger.info(TAG, "no watch work for ${intent.action}")
            }
        } finally {
            pendingResult.finish()
        }
    }

    companion object {
        private const val TAG = "cc:AlarmActions"

        fun baseAction() = "com.dorroro.adaptativealarm.wear.action.BASE"
        fun instanceAction() = "com.dorroro.adaptativealarm.wear.action.INSTANCE"
        fun extendedAction() = "com.dorroro.adaptativealarm.wear.action.EXTENDED"
        fun instanceIdExtra() = "com.dorroro.adaptativealarm.wear.extra.INSTANCE_ID"
        fun extraFlag() = "com.dorroro.adaptativealarm.wear.extra.FLAG"
    }
}
