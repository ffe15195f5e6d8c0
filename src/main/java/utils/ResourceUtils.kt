package utils

import android.content.Context
import androidx.annotation.PluralsRes

object ResourceUtils {
    /** The text of [id] for [quantity], with the quantity in it. */
    fun quantityString(context: Context, @PluralsRes id: Int, quantity: Int): String =
        context.resources.getQuantityString(id, quantity, quantity)
}
