/*
 * A WebView that acts as a nested-scrolling child, so that a scrolling parent can take part of a
 * vertical drag before and after the page scrolls. Every NestedScrollingChild method delegates to
 * one NestedScrollingChildHelper. onTouchEvent drives them: DOWN starts a vertical nested scroll,
 * MOVE offers the delta to the parent, passes the shifted event to WebView and then offers what is
 * left, and UP or CANCEL stop the nested scroll. lastMotionY and scrollOffsetY carry state between
 * events of one gesture, and DOWN resets the offset.
 */
package com.dorroro.adaptativealarm.view

import android.content.Context
import android.util.AttributeSet
import android.view.MotionEvent
import android.webkit.WebView
import androidx.core.view.MotionEventCompat
import androidx.core.view.NestedScrollingChild
import androidx.core.view.NestedScrollingChildHelper
import androidx.core.view.ViewCompat

class NestedWebView(
        context: Context, attrs: AttributeSet?,
        defStyleAttr: Int)
    : WebView(context, attrs, defStyleAttr), NestedScrollingChild {

    constructor(context: Context, attrs: AttributeSet?) : this(context, attrs, android.R.attr.webViewStyle)

    /**
     * Y of the previous event, adjusted for shifts caused by the parent; each MOVE uses it to
     * compute the drag delta.
     */
    private var lastMotionY = 0
    /**
     * Filled by the helper with how far this view moved in its window during a dispatch; index 1
     * holds y.
     */
    private val scrollOffsetInWindow = IntArray(2)
    /**
     * Running total of parent-caused vertical shifts in the current gesture; it is added to every
     * event so WebView sees steady coordinates while the view itself moves.
     */
    private var scrollOffsetY = 0
    /**
     * Filled by the pre-scroll dispatch with what the parent consumed; index 1 holds y.
     */
    private val scrollConsumed = IntArray(2)
    private val nestedScrollHelper = NestedScrollingChildHelper(this)

    override fun dispatchNestedFling(velocityX: Float, velocityY: Float, consumed: Boolean): Boolean =
            nestedScrollHelper.dispatchNestedFling(velocityX, velocityY, consumed)

    override fun dispatchNestedPreFling(velocityX: Float, velocityY: Float) =
            nestedScrollHelper.dispatchNestedPreFling(velocityX, velocityY)

    override fun dispatchNestedPreScroll(dx: Int, dy: Int, consumed: IntArray?, offsetInWindow: IntArray?) =
            nestedScrollHelper.dispatchNestedPreScroll(dx, dy, consumed, offsetInWindow)

    override fun dispatchNestedScroll(dxConsumed: Int, dyConsumed: Int, dxUnconsumed: Int, dyUnconsumed: Int, offsetInWindow: IntArray?) =
            nestedScrollHelper.dispatchNestedScroll(dxConsumed, dyConsumed, dxUnconsumed, dyUnconsumed, offsetInWindow)

    override fun hasNestedScrollingParent() = nestedScrollHelper.hasNestedScrollingParent()

    override fun isNestedScrollingEnabled() = nestedScrollHelper.isNestedScrollingEnabled

    override fun onTouchEvent(ev: MotionEvent): Boolean {
        val activityHandledEvent: Boolean

        // Works on a copy so offsetLocation never changes the caller's event; the copy is recycled
        // on every return path.
        val e = MotionEvent.obtain(ev)
        val action = MotionEventCompat.getActionMasked(e)
        // Total vertical offset reported by the nested scrolling parent during this move
        var nestedOffsetY = 0

        if (action == MotionEvent.ACTION_DOWN) {
            scrollOffsetY = 0
        }

        // Read before the offset is applied, so deltas use raw coordinates.
        val motionY = e.y.toInt()
        e.offsetLocation(0f, scrollOffsetY.toFloat())

        when (action) {
            MotionEvent.ACTION_DOWN -> {
                activityHandledEvent = super.onTouchEvent(e)
                lastMotionY = motionY
                startNestedScroll(ViewCompat.SCROLL_AXIS_VERTICAL)
            }
            MotionEvent.ACTION_CANCEL, MotionEvent.ACTION_UP -> {
                activityHandledEvent = super.onTouchEvent(e)
                stopNestedScroll()
            }
            MotionEvent.ACTION_MOVE -> {
                // A positive value means the finger moved up, for example lastMotionY 300 and
                // motionY 280 give 20; if the parent then consumes 15, only 5 remains.
                var deltaMotionY = lastMotionY - motionY
                if (dispatchNestedPreScroll(0, deltaMotionY, scrollConsumed, scrollOffsetInWindow)) {
                    nestedOffsetY += scrollOffsetInWindow[1]
                    deltaMotionY -= scrollConsumed[1]
                    e.offsetLocation(0f, -scrollOffsetInWindow[1].toFloat())
                    scrollOffsetY += scrollOffsetInWindow[1]
                }
                activityHandledEvent = super.onTouchEvent(e)
                if (dispatchNestedScroll(0, scrollOffsetInWindow[1], 0, deltaMotionY, scrollOffsetInWindow)) {
                    nestedOffsetY += scrollOffsetInWindow[1]
                    e.offsetLocation(0f, scrollOffsetInWindow[1].toFloat())
                    scrollOffsetY += scrollOffsetInWindow[1]
                    lastMotionY -= scrollOffsetInWindow[1]
                }
                // This overrides the adjustment above, for example motionY 280 with the parent
                // moving the view by 10 gives 270.
                lastMotionY = motionY - nestedOffsetY
            }
            else -> {
                // Other actions, such as secondary pointer events, skip WebView handling and
                // report not handled.
                e.recycle()
                return false
            }
        }

        e.recycle()
        return activityHandledEvent
    }

    override fun setNestedScrollingEnabled(enabled: Boolean) {
        nestedScrollHelper.isNestedScrollingEnabled = enabled
    }

    override fun startNestedScroll(axes: Int) =
            nestedScrollHelper.startNestedScroll(axes)

    override fun stopNestedScroll() {
        nestedScrollHelper.stopNestedScroll()
    }

    /**
     * This block runs after the property initializers above it, so nestedScrollHelper already
     * exists when the setter delegates to it.
     */
    init {
        isNestedScrollingEnabled = true
    }
}
