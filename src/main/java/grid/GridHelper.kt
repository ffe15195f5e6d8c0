package grid

import android.app.Activity

object GridHelper {
    /**
     * Cards are at least 180 dp wide: two columns on a phone in portrait, more on wider screens.
     */
    fun columnCount(activity: Activity): Int {
        val metrics = activity.resources.displayMetrics
        val widthDp = metrics.widthPixels / metrics.density
        return (widthDp / 180).toInt().coerceAtLeast(1)
    }
}
