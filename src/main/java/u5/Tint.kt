/*
 * Gives ImageView a tint call that applies one colour as its colour filter.
 */
package u5

import android.widget.ImageView

fun ImageView.tint(color: Int) = setColorFilter(color)
