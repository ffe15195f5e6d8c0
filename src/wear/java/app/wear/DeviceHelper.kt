package app.wear

import android.content.Context
import android.content.res.Resources
import android.net.Uri
import androidx.core.graphics.ColorUtils

object DeviceHelper {
    /** The URI that stands for "no sound". */
    fun getEmptyUri(): Uri = Uri.EMPTY

    /** Whether [colorCode] names a colour resource of this program. */
    fun hasColorResource(context: Context, colorCode: Int): Boolean =
        try {
            context.resources.getResourceTypeName(colorCode) == "color"
        } catch (e: Resources.NotFoundException) {
            false
        }

    /** [color] with its alpha replaced by [alpha] (0..255). */
    fun withAlpha(color: Int, alpha: Int): Int = ColorUtils.setAlphaComponent(color, alpha)
}
