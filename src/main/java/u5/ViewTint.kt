package u5

import android.widget.ImageView

/** Tints an icon with one colour (see Tint.kt). */
object ViewTint {
    fun tint(view: ImageView, color: Int) = view.tint(color)
}
