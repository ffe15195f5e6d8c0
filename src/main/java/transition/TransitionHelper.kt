package transition

import android.transition.TransitionManager
import android.view.ViewGroup

/**
 * Animates the next changes of a view tree.
 */
object TransitionHelper {
    fun beginTransition(root: ViewGroup) = TransitionManager.beginDelayedTransition(root)
}
