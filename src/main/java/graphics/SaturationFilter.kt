package graphics

import android.content.Context
import android.view.View
import android.widget.ImageView
import com.google.android.material.snackbar.Snackbar
import androidx.annotation.ColorRes
import androidx.core.content.ContextCompat

object SaturationFilter {
    fun tint(context: Context, view: ImageView, @ColorRes colorResId: Int) {
        view.setColorFilter(ContextCompat.getColor(context, colorResId))
    }

    /** A short message at the bottom of [view]'s screen. */
    fun showMessage(messageResId: Int, view: View) = Snackbar.make(view, messageResId, Snackbar.LENGTH_LONG).show()
}
