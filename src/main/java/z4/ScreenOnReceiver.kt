package z4

import android.app.Activity
import android.content.Context
import android.service.dreams.DreamService
import android.content.Intent

object ScreenOnReceiver {
    /**
     * An alarm that starts ringing ends the night clock, screen or screensaver.
     */
    fun disableNightMode(context: Context, intent: Intent) {
        (context as? Activity)?.finish()
        (context as? DreamService)?.finish()
    }
}
