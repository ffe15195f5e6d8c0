// Stands in for the MPAndroidChart library (com.github.PhilJay:MPAndroidChart), which no registry
// here serves: a plain line chart of the given points, with the members the weather detail calls.
package com.github.mikephil.charting.charts

import android.animation.ValueAnimator
import android.content.Context
import android.graphics.Canvas
import android.graphics.Paint
import android.util.AttributeSet
import android.view.MotionEvent
import android.view.View
import com.github.mikephil.charting.animation.EasingFunction
import com.github.mikephil.charting.components.Description
import com.github.mikephil.charting.components.IMarker
import com.github.mikephil.charting.components.Legend
import com.github.mikephil.charting.components.XAxis
import com.github.mikephil.charting.components.YAxis
import com.github.mikephil.charting.data.Entry
import com.github.mikephil.charting.data.LineData

/**
 * Draws the points of its data set as one line, scaled to the view, with the left axis' lowest
 * and highest values and [XAxis.labelCount] time labels under it. A touch shows the marker of the
 * nearest point.
 */
class LineChart @JvmOverloads constructor(context: Context, attrs: AttributeSet? = null) : View(context, attrs) {
    val axisLeft = YAxis()
    /**
     * axisRight and legend hold their settings, but onDraw never draws them, while MPAndroidChart
     * draws both by default.
     */
    val axisRight = YAxis()
    val xAxis = XAxis()
    val legend = Legend()
    private val description = Description()
    var marker: IMarker? = null
    var data: LineData? = null
        set(value) {
            field = value
            invalidate()
        }

    /** The share of each point's height drawn, 0 to 1, while animateY runs. */
    private var phaseY = 1f
    private var highlighted: Entry? = null
    private val paint = Paint(Paint.ANTI_ALIAS_FLAG).apply { strokeWidth = 4f; textSize = 28f }

    fun getDescription() = description

    fun animateY(durationMillis: Int, easing: EasingFunction) {
        ValueAnimator.ofFloat(0f, 1f).apply {
            duration = durationMillis.toLong()
            interpolator = easing
            addUpdateListener { phaseY = it.animatedValue as Float; invalidate() }
        }.start()
    }

    private fun bounds(entries: List<Entry>) = Bounds(entries.minOf { it.x }, entries.maxOf { it.x },
        entries.minOf { it.y }, entries.maxOf { it.y })

    private class Bounds(val minX: Float, val maxX: Float, val minY: Float, val maxY: Float)

    private fun px(b: Bounds, x: Float) = LEFT + (width - LEFT - RIGHT) * if (b.maxX > b.minX) (x - b.minX) / (b.maxX - b.minX) else 0.5f
    private fun py(b: Bounds, y: Float) = height - BOTTOM - (height - BOTTOM - TOP) * phaseY *
        if (b.maxY > b.minY) (y - b.minY) / (b.maxY - b.minY) else 0.5f

    override fun onDraw(canvas: Canvas) {
        // With no data or no points, nothing is drawn, while MPAndroidChart writes a no-data text.
        val set = data?.dataSet ?: return
        val entries = set.entries.takeIf { it.isNotEmpty() } ?: return
        val b = bounds(entries)
        paint.color = set.color
        for (i in 1 until entries.size)
            canvas.drawLine(px(b, entries[i - 1].x), py(b, entries[i - 1].y), px(b, entries[i].x), py(b, entries[i].y), paint)
        for (e in entries) {
            paint.color = set.pointColor
            canvas.drawCircle(px(b, e.x), py(b, e.y), 4f, paint)
            if (set.valuesShown) {
                paint.color = set.valueTextColor
                canvas.drawText(e.y.toString(), px(b, e.x), py(b, e.y) - 8f, paint)
            }
        }
        paint.color = axisLeft.textColor
        // Only the lowest and highest values are written, and none at all without a
        // valueFormatter, while MPAndroidChart falls back to a default formatter and writes
        // several labels.
        axisLeft.valueFormatter?.let {
            canvas.drawText(it.getFormattedValue(b.maxY), 0f, TOP, paint)
            canvas.drawText(it.getFormattedValue(b.minY), 0f, height - BOTTOM, paint)
        }
        paint.color = xAxis.textColor
        val count = xAxis.labelCount.coerceAtLeast(2)
        xAxis.valueFormatter?.let { formatter ->
            for (i in 0 until count) {
                val x = b.minX + (b.maxX - b.minX) * i / (count - 1)
                canvas.save()
                canvas.rotate(xAxis.labelRotationAngle, px(b, x), height - BOTTOM / 2)
                canvas.drawText(formatter.getFormattedValue(x), px(b, x), height - BOTTOM / 2, paint)
                canvas.restore()
            }
        }
        if (description.shown && description.text.isNotEmpty()) canvas.drawText(description.text, LEFT, TOP, paint)
        highlighted?.let { e -> marker?.draw(canvas, px(b, e.x), py(b, e.y)) }
    }

    override fun onTouchEvent(event: MotionEvent): Boolean {
        val entries = data?.dataSet?.entries?.takeIf { it.isNotEmpty() } ?: return false
        val b = bounds(entries)
        highlighted = entries.minByOrNull { kotlin.math.abs(px(b, it.x) - event.x) }?.also { marker?.refreshContent(it) }
        invalidate()
        return true
    }

    private companion object {
        const val LEFT = 80f
        const val RIGHT = 80f
        const val TOP = 32f
        const val BOTTOM = 64f
    }
}
