package battery

import android.app.Activity
import android.content.Intent
import android.net.Uri
import android.provider.Settings

/**
 * Battery optimisation can stop the app's alarms: these open the system screens that exempt it.
 */
object BatteryOptimizationHelper {
    fun requestIgnoreBatteryOptimizations(activity: Activity) {
        activity.startActivity(Intent(Settings.ACTION_REQUEST_IGNORE_BATTERY_OPTIMIZATIONS)
            .setData(Uri.parse("package:" + activity.packageName)))
    }

    fun openSettings(activity: Activity) {
        activity.startActivity(Intent(Settings.ACTION_IGNORE_BATTERY_OPTIMIZATION_SETTINGS))
    }
}
