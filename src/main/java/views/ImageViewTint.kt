/*
 * Tints an ImageView by applying the colour as its colour filter.
 */
package views

import android.widget.ImageView

object ImageViewTint {
    fun setTintColor(view: ImageView, color: Int) = view.setColorFilter(color)
}
