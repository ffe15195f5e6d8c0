package battery

import android.app.ActivityManager
import android.app.ApplicationExitInfo
import android.content.Context
import utils.AlarmDaoProvider

/**
 * Android cancels an app's alarms when the app is force-stopped (by the user or by an
 * aggressive battery saver).
 */
object SystemKillDetector {
    /**
     * Tells [onState] 1 when the app's last end was such a stop, not seen before; 0 otherwise.
     */
    fun detect(context: Context, onState: (Int) -> Unit) {
        val manager = context.getSystemService(Context.ACTIVITY_SERVICE) as ActivityManager
        val last = manager.getHistoricalProcessExitReasons(context.packageName, 0, 1).firstOrNull()
        val settings = AlarmDaoProvider.getPreferences(context)
        val killed = last != null && last.reason == ApplicationExitInfo.REASON_USER_REQUESTED &&
            last.timestamp > settings.lastKillSeen
        if (killed) settings.lastKillSeen = last!!.timestamp
        onState(if (killed) 1 else 0)
    }
}
