package graphics

import android.graphics.drawable.Drawable
import androidx.core.graphics.drawable.DrawableCompat

/** Tints [drawable] with [color]. */
fun tintDrawable(drawable: Drawable, color: Int) = DrawableCompat.setTint(drawable, color)
