package theme

import android.content.res.ColorStateList
import android.widget.ImageView

object TintUtils {
    /** The image is drawn in [color]. */
    fun setTint(view: ImageView, color: Int) {
        view.imageTintList = ColorStateList.valueOf(color)
    }
}
