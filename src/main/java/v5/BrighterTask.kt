package v5

import android.app.Activity
import android.os.Handler
import android.view.View
import y5.BrightnessController

/**
 * A touch lights the night clock at full brightness for a few seconds, then it goes back to its
 * level.
 */
class BrighterTask(private val activity: Activity, private val handler: Handler) : Runnable {
    private var level = 0.3f
    private var bright = false
    private val restore = Runnable {
        bright = false
        BrightnessController.setWindowBrightness(activity, level)
    }

    fun setLevel(level: Float) {
        this.level = level
        if (!bright) BrightnessController.setWindowBrightness(activity, level)
    }

    fun bind(parent: View) {}

    override fun run() {
        bright = true
        BrightnessController.setWindowBrightness(activity, 1f)
        handler.removeCallbacks(restore)
        handler.postDelayed(restore, BRIGHT_DURATION)
    }

    companion object {
        private const val BRIGHT_DURATION = 5_000L
    }
}
