// Stands in for MPAndroidChart's chart components (see charts/LineChart.kt): the axes, the legend,
// the description and the marker of a touched point.
package com.github.mikephil.charting.components

import android.graphics.Canvas
import android.graphics.Color
import com.github.mikephil.charting.data.Entry
import com.github.mikephil.charting.formatter.ValueFormatter

open class AxisBase {
    var valueFormatter: ValueFormatter? = null
    var textColor: Int = Color.BLACK
}

class YAxis : AxisBase()

class XAxis : AxisBase() {
    enum class XAxisPosition { TOP, BOTTOM }

    var position = XAxisPosition.TOP
    var labelRotationAngle = 0f
    var labelCount = 6
}

class Legend {
    enum class LegendForm { NONE, SQUARE, CIRCLE, LINE }

    var form = LegendForm.SQUARE
}

/** A text written in the chart's corner, while shown. */
class Description {
    var text = ""
    var shown = true

    fun setEnabled(enabled: Boolean) {
        shown = enabled
    }
}

/** What the chart shows over the point touched last. */
interface IMarker {
    fun refreshContent(e: Entry)

    fun draw(canvas: Canvas, posX: Float, posY: Float)
}
