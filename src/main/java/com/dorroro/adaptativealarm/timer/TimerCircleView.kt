/*
 * Draws a timer's progress as a ring with a small dot on its edge. setTimer stores the Timer and
 * asks for a redraw on the next animation frame. onDraw picks one of three looks from the timer's
 * state: expired gets a full ring in the label color, paused gets a full ring in the title color,
 * and running gets the ring split into a remaining arc and an elapsed arc. While the timer runs,
 * onDraw asks for the next frame itself, so the ring keeps animating until the timer stops.
 */
package com.dorroro.adaptativealarm.timer

import android.content.Context
import android.graphics.Canvas
import android.graphics.Paint
import android.graphics.RectF
import android.util.AttributeSet
import android.view.View
import androidx.core.content.ContextCompat
import com.dorroro.adaptativealarm.R
import com.dorroro.adaptativealarm.utils.Clock
import com.dorroro.adaptativealarm.utils.ColorUtils
import com.dorroro.adaptativealarm.model.entity.Timer
import kotlin.math.cos
import kotlin.math.min
import kotlin.math.sin

class TimerCircleView(
    context: Context,
    attrs: AttributeSet?
) : View(context, attrs) {
    
    private var timer: Timer? = null
    
    private val ringPaint = Paint()
    private val dotPaint = Paint()
    /**
     * Half of the dot dimension, used as the radius when the dot is drawn.
     */
    private val dotRadius: Float
    private val circleSize: Float
    /**
     * Computed once from the ring and dot sizes and taken off the view's half-size, so the stroke
     * and dot stay inside the view's bounds.
     */
    private val inset: Float
    /**
     * Reused on each running frame so onDraw does not create a new RectF per frame.
     */
    private val arcBounds = RectF()
    private val labelColor: Int
    private val titleColor: Int

    init {

        val resources = context.resources

        // Setup objects for drawing
        val dotSize = resources.getDimension(R.dimen.circletimer_dot_size)
        dotRadius = dotSize / 2
        circleSize = resources.getDimension(R.dimen.circletimer_circle_size)
        inset = Clock.computeInset(circleSize, dotSize, 0f)

        // Parse colors off
        labelColor = ContextCompat.getColor(context, R.color.text_label)
        titleColor = ContextCompat.getColor(context, R.color.text_title)

        // Other various paint attributes
        ringPaint.isAntiAlias = true
        ringPaint.style = Paint.Style.STROKE

        dotPaint.isAntiAlias = true
        dotPaint.setColor(titleColor)
        dotPaint.style = Paint.Style.FILL
    }

    /**
     * The view draws nothing until a timer is set, because onDraw does all its work inside
     * timer?.let.
     */
    fun setTimer(timer: Timer) {
        this.timer = timer
        // Schedule a repaint of the clock UI
        postInvalidateOnAnimation()
    }

    override fun onDraw(canvas: Canvas) {
        timer?.let {
            // Integer halves of the view size, so an odd width or height rounds the center down by
            // half a pixel.
            val xCenter = width / 2
            val yCenter = height / 2
            val radius = min(xCenter, yCenter) - inset

            val alpha = alpha
            // The alpha-applied colors are computed but the plain colors are used
            ColorUtils.applyAlpha(labelColor, alpha)
            ColorUtils.applyAlpha(titleColor, alpha)
            dotPaint.setColor(titleColor)

            ringPaint.setColor(labelColor)
            // The stroke width equals the ring dimension, so the ring is circleSize thick and
            // centred on radius.
            ringPaint.strokeWidth = circleSize

            // fraction is how far round the ring the dot sits: 0 for expired, 1 for paused, and
            // the clamped elapsed share for running. Both 0 and 1 put the dot at the top.
            val fraction = when {
                it.isExpired() -> {
                    canvas.drawCircle(xCenter.toFloat(), yCenter.toFloat(), radius, ringPaint)
                    0f
                }
                it.isPaused() -> {
                    ringPaint.setColor(titleColor)
                    canvas.drawCircle(xCenter.toFloat(), yCenter.toFloat(), radius, ringPaint)
                    // Paused: the dot is drawn at the top
                    1f
                }
                else -> {
                    arcBounds.top = yCenter.toFloat() - radius
                    arcBounds.bottom = yCenter.toFloat() + radius
                    arcBounds.left = xCenter.toFloat() - radius
                    arcBounds.right = xCenter.toFloat() + radius
                    // min caps the share at 1 once elapsed passes duration, so the arcs never
                    // sweep more than a full turn.
                    val fr = min(1f, it.elapsed().toFloat() / it.duration())
                    // first the remaining part
                    canvas.drawArc(arcBounds, 270f, (1 - fr) * 360, false, ringPaint)
                    // then the elapsed one
                    ringPaint.setColor(titleColor)
                    // The negative sweep goes counterclockwise from the top, so the two arcs meet
                    // at the dot. For fr = 0.25, the remaining arc runs 270° clockwise from 270 to
                    // 180, the elapsed arc runs 90° back from 270 to 180, and the dot sits at 180.
                    canvas.drawArc(arcBounds, 270f, -fr * 360, false, ringPaint)
                    fr
                }
            }
            // Draw small circle
            val dotAngle = 270 - 360 * fraction
            val dotAngleRadian = Math.toRadians(dotAngle.toDouble())
            val xDot = cos(dotAngleRadian) * radius
            val yDot = sin(dotAngleRadian) * radius
            canvas.drawCircle(xCenter.toFloat() + xDot.toFloat(), yCenter.toFloat() + yDot.toFloat(), dotRadius, dotPaint)

            // Only a running timer schedules another frame. Expired or paused timers are drawn
            // once until setTimer or an invalidate asks again.
            if (it.isRunning()) {
                postInvalidateOnAnimation()
            }
        }
    }

    companion object {


    }

}
