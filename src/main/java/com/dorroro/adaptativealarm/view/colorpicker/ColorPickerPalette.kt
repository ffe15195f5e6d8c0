package com.dorroro.adaptativealarm.view.colorpicker

import android.content.Context
import android.graphics.drawable.GradientDrawable
import android.util.AttributeSet
import android.view.View
import android.widget.LinearLayout

/**
 * Colour swatches in rows of a fixed number of columns; a tap on one picks its colour.
 */
class ColorPickerPalette @JvmOverloads constructor(context: Context, attrs: AttributeSet? = null) : LinearLayout(context, attrs) {
    private var swatchSize = 0
    private var columns = 7
    private var onColorSelected: (Int) -> Unit = {}

    init { orientation = VERTICAL }

    fun setup(size: Int, columns: Int, onColorSelected: (Int) -> Unit) {
        val density = resources.displayMetrics.density
        swatchSize = ((if (size == ColorPickerDialog.SIZE_LARGE) 48 else 32) * density).toInt()
        this.columns = columns
        this.onColorSelected = onColorSelected
    }

    fun populate(colors: IntArray, selectedColor: Int) {
        removeAllViews()
        colors.toList().chunked(columns).forEach { rowColors ->
            val row = LinearLayout(context)
            rowColors.forEach { color ->
                row.addView(View(context).apply {
                    background = GradientDrawable().apply {
                        shape = GradientDrawable.OVAL
                        setColor(color)
                        if (color == selectedColor) setStroke(swatchSize / 12, 0xFF000000.toInt())
                    }
                    contentDescription = String.format("#%08X", color)
                    setOnClickListener { onColorSelected(color) }
                }, LayoutParams(swatchSize, swatchSize))
            }
            addView(row)
        }
    }
}
