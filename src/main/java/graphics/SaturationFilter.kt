package graphics

import android.content.Context
import android.widget.ImageView
import androidx.annotation.ColorRes
import androidx.core.content.ContextCompat

object SaturationFilter {
    fun tint(context: Context, view: ImageView, @ColorRes colorResId: Int) {
        view.setColorFilter(ContextCompat.getColor(context, colorResId))
    }
}
