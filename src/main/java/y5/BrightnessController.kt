package y5

import android.app.Activity

/**
 * Brightness of the app's own window, 0 to 1 (a negative value follows the system).
 */
object BrightnessController {
    fun setBrightness(activity: Activity, brightness: Float) = setWindowBrightness(activity, brightness)

    fun setWindowBrightness(activity: Activity, brightness: Float) {
        val params = activity.window.attributes
        params.screenBrightness = brightness
        activity.window.attributes = params
    }
}
