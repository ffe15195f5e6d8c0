package v5

import android.app.Activity
import android.os.Handler
import android.view.View

/**
 * Moves the clock by a few pixels every minute, so that it does not mark the screen.
 */
class NightOptionTask(private val activity: Activity, private val handler: Handler) : Runnable {
    private var view: View? = null
    private var step = 0

    fun bind(view: View) {
        this.view = view
    }

    override fun run() {
        val parent = view?.parent as? View ?: return
        step = (step + 1) % OFFSETS.size
        val density = activity.resources.displayMetrics.density
        parent.translationX = OFFSETS[step].first * density
        parent.translationY = OFFSETS[step].second * density
        handler.postDelayed(this, 60_000L)
    }

    companion object {
        private val OFFSETS = listOf(0 to 0, 4 to 0, 4 to 4, 0 to 4, -4 to 4, -4 to 0, -4 to -4, 0 to -4, 4 to -4)
    }
}
