package graphics

import android.content.Context
import android.graphics.ColorMatrix
import android.graphics.ColorMatrixColorFilter
import android.graphics.drawable.Drawable
import android.view.View
import android.widget.ImageView
import com.google.android.material.snackbar.Snackbar
import androidx.annotation.ColorRes
import androidx.core.content.ContextCompat

object SaturationFilter {
    fun tint(context: Context, view: ImageView, @ColorRes colorResId: Int) {
        view.setColorFilter(ContextCompat.getColor(context, colorResId))
    }

    /** The drawable shows its colours at [saturation]: 0 grey, 1 full colour. */
    fun applySaturation(matrix: ColorMatrix, drawable: Drawable, saturation: Float) {
        matrix.setSaturation(saturation)
        drawable.colorFilter = ColorMatrixColorFilter(matrix)
    }

    /** A short message at the bottom of [view]'s screen. */
    fun showMessage(messageResId: Int, view: View) = Snackbar.make(view, messageResId, Snackbar.LENGTH_LONG).show()
}
