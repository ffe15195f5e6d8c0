package colorswatch

import android.content.Context
import android.graphics.drawable.GradientDrawable
import android.view.View
import android.widget.ImageView

/**
 * One swatch of the colour picker's palette: a circle of its colour, ringed when it is the
 * selected one. A tap reports its colour to the listener.
 */
class ColorSwatch(context: Context, private val color: Int, checked: Boolean, private val listener: OnColorSelectedListener?) :
    ImageView(context), View.OnClickListener {

    fun interface OnColorSelectedListener {
        fun onColorSelected(color: Int)
    }

    init {
        setImageDrawable(GradientDrawable().apply {
            shape = GradientDrawable.OVAL
            setColor(color)
            if (checked) setStroke((3 * resources.displayMetrics.density).toInt(), 0xFF000000.toInt())
        })
        setOnClickListener(this)
    }

    override fun onClick(v: View) {
        listener?.onColorSelected(color)
    }
}
