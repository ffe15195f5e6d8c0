/*
 * Builds a TableLayout grid of color swatches in a serpentine order, with even rows filling left
 * to right and odd rows right to left. setup must run before populate, because it supplies the
 * column count, swatch size and margins, the click listener and the description formats that
 * populate and its helpers read. populate creates one ColorSwatch per color and gives it an
 * accessibility description. It places each swatch in the current row, closes the row once it
 * holds columnCount swatches, and pads the last row with blank views.
 */
package com.dorroro.adaptativealarm.view.colorpicker

import colorswatch.ColorSwatch
import colorswatch.ColorSwatch.OnColorSelectedListener
import android.content.Context
import android.util.AttributeSet
import android.view.View
import android.view.ViewGroup
import android.widget.ImageView
import android.widget.TableLayout
import android.widget.TableRow
import com.dorroro.adaptativealarm.R

/**
 * Creates a grid of colors for display
 */
class ColorPickerPalette(context: Context, attrs: AttributeSet) :
    TableLayout(context, attrs) {
    private var swatchSize = 0
    private var swatchMargin = 0
    private var columnCount = 0
    private var contentDescriptionFormat: String? = null
    private var selectedContentDescriptionFormat: String? = null
    private var listener: OnColorSelectedListener? = null

    /**
     * index is the row number, not the swatch position: even rows append, and odd rows insert at
     * the front, so each new swatch pushes the earlier ones to the right.
     */
    private fun addSwatch(tableRow: TableRow, swatch: View, index: Int) {
        // Every other row is reversed, so that the swatches snake through the grid
        if (index % 2 == 0) {
            tableRow.addView(swatch)
        } else {
            tableRow.addView(swatch, 0)
        }
    }

    /**
     * Blank filler has the same size and margins as a real swatch, so a short last row keeps the
     * grid's column widths; it has no color and no listener.
     */
    private fun createBlankSwatch(): ImageView {
        val swatch = ImageView(context)
        val params = TableRow.LayoutParams(
            swatchSize,
            swatchSize
        )
        params.setMargins(
            swatchMargin,
            swatchMargin,
            swatchMargin,
            swatchMargin
        )
        swatch.layoutParams = params
        return swatch
    }

    /**
     * Every entry equal to selectedColor is marked selected, so duplicate colors in the palette
     * are all shown as checked.
     */
    private fun createSwatch(color: Int, selectedColor: Int): ColorSwatch {
        val curSwatch = color == selectedColor
        val swatch = ColorSwatch(context, color, curSwatch, listener)
        val params =
            TableRow.LayoutParams(swatchSize, swatchSize)
        params.setMargins(
            swatchMargin,
            swatchMargin,
            swatchMargin,
            swatchMargin
        )
        swatch.layoutParams = params
        return swatch
    }

    private fun createRow(): TableRow {
        val row = TableRow(context)
        val params = ViewGroup.LayoutParams(
            ViewGroup.LayoutParams.WRAP_CONTENT,
            ViewGroup.LayoutParams.WRAP_CONTENT
        )
        row.layoutParams = params
        return row
    }

    private fun setSwatchDescription(
        row: Int,
        flatPos: Int,
        col: Int,
        isSelected: Boolean,
        swatch: View,
        swatchDescriptions: Array<String>?
    ) {
        val description: String
        // A caller-supplied description wins when the array has an entry at flatPos; a shorter
        // array falls back to the numbered format for the remaining swatches.
        description = if (swatchDescriptions != null && swatchDescriptions.size > flatPos) {
            swatchDescriptions[flatPos]
        } else {
            // Calculate the position. This is necessary so the
            // position can be displayed in a pretty, more human
            // form -- it's 0-indexed otherwise. If we have
            // two rows:
            // 1 2 3
            // 6 5 4
            // We want the positions to increase when going right to left
            // on the second row, to maintain continuity with the increasing
            // position in the first row.
            val position = if (row % 2 == 0) {
                // On even rows the order of adding matches the visual order, so the 1-based
                // position is flatPos + 1; for example, flatPos 2 gives 3.
                flatPos + 1
            } else {
                (row + 1) * columnCount - col
            }
            // Both formats are assigned in setup, which must have run before this point for the !!
            // assertions to hold.
            if (isSelected) {
                String.format(selectedContentDescriptionFormat!!, position)
            } else {
                String.format(contentDescriptionFormat!!, position)
            }
        }
        swatch.contentDescription = description
    }

    /**
     * Adds swatches to table in a serpentine format
     */
    @JvmOverloads
    fun populate(colors: IntArray?, selectedColor: Int, swatchDescriptions: Array<String>? = null) {
        // A null array returns early and leaves the previous grid in place, while an empty array
        // clears the grid and adds no rows.
        if (colors == null) {
            return
        }
        removeAllViews()
        var row = createRow()
        var numColorsAdded = 0
        // Here rows counts the swatches placed in the current row and _rows counts finished rows;
        // both feed setSwatchDescription and addSwatch.
        var rows = 0

        var _rows = 0
        for (color in colors) {
            val swatch = createSwatch(color, selectedColor)
            setSwatchDescription(
                _rows,
                numColorsAdded,
                rows,
                color == selectedColor,
                swatch,
                swatchDescriptions
            )
            addSwatch(row, swatch, _rows)
            numColorsAdded++
            rows++
            if (rows == columnCount) {
                addView(row)
                row = createRow()
                _rows++
                rows = 0
            }
        }
        // With 7 colors and columnCount 3, two full rows are added and the third holds one swatch
        // followed by two blanks; since _rows is 2, which is even, the blanks go to its right.
        if (rows > 0) {
            // Fill up the last row with "invisible" swatches, which
            // will maintain tables as a grid
            while (rows != columnCount) {
                val blankSwatch = createBlankSwatch()
                addSwatch(row, blankSwatch, _rows)
                rows++
            }
            addView(row) // Add the final row
        }
    }

    /**
     * The presets type selects the large swatch dimensions; any other type uses the small ones.
     */
    fun setup(colorPickerType: Int, columnCount: Int, listener: OnColorSelectedListener?) {
        this.columnCount = columnCount
        val res = context.resources
        if (colorPickerType == ColorPickerDialog.Companion.typePresets()) {
            swatchSize = res.getDimensionPixelSize(R.dimen.color_swatch_large)
            swatchMargin = res.getDimensionPixelSize(R.dimen.color_swatch_margins_large)
        } else {
            swatchSize = res.getDimensionPixelSize(R.dimen.color_swatch_small)
            swatchMargin = res.getDimensionPixelSize(R.dimen.color_swatch_margins_small)
        }
        this.listener = listener
        contentDescriptionFormat = res.getString(R.string.color_swatch_description)
        selectedContentDescriptionFormat =
            res.getString(R.string.color_swatch_description_selected)
    }
}
