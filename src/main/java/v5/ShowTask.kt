package v5

import android.content.Context
import android.os.Handler
import android.view.View

/**
 * In the "show" touch mode the clock stays hidden under the overlay: a touch shows it for a few
 * seconds.
 */
class ShowTask(private val context: Context, private val handler: Handler) : Runnable {
    private var dimView: View? = null
    private val hide = Runnable { dimView?.animate()?.alpha(1f)?.setDuration(FADE)?.start() }

    fun bind(parent: View, dim: View) {
        dimView = dim
    }

    override fun run() {
        val dim = dimView ?: return
        dim.animate().alpha(0f).setDuration(FADE).start()
        handler.removeCallbacks(hide)
        handler.postDelayed(hide, SHOWN_DURATION)
    }

    companion object {
        private const val FADE = 500L
        private const val SHOWN_DURATION = 5_000L
    }
}
