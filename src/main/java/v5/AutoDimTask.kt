package v5

import android.content.Context
import android.os.Handler
import android.view.View

/**
 * Darkens the night clock step by step: the overlay goes from clear to its dim level in about a
 * minute.
 */
class AutoDimTask(private val context: Context, private val handler: Handler) : Runnable {
    private var dimView: View? = null

    fun bind(parent: View, dim: View) {
        dimView = dim
    }

    override fun run() {
        val dim = dimView ?: return
        if (dim.alpha < MAX_DIM) {
            dim.alpha = (dim.alpha + STEP).coerceAtMost(MAX_DIM)
            handler.postDelayed(this, STEP_DELAY)
        }
    }

    companion object {
        private const val MAX_DIM = 0.7f
        private const val STEP = 0.05f
        private const val STEP_DELAY = 4_000L
    }
}
