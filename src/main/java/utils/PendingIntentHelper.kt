package utils

import android.app.PendingIntent
import android.content.Context
import android.content.Intent

/**
 * Pending intents that start one of the app's services.
 */
object PendingIntentHelper {
    fun createPendingIntent(context: Context, requestCode: Int, intent: Intent, flags: Int): PendingIntent =
        PendingIntent.getService(context, requestCode, intent, flags)
}
