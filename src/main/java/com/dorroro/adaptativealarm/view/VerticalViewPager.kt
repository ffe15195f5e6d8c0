package com.dorroro.adaptativealarm.view

import android.content.Context
import androidx.viewpager.widget.ViewPager
import android.util.AttributeSet
import android.view.MotionEvent
import android.view.View

/**
 * ViewPager that pages vertically: touch events have their X and Y swapped before ViewPager sees
 * them, and each page is moved from a horizontal slide to a vertical one.
 */
class VerticalViewPager @JvmOverloads constructor(context: Context, attrs: AttributeSet? = null) : ViewPager(context, attrs) {

    init {
        setupPageTransformer()
    }

    /**
     * Vertical scrolling is reported as the pager's horizontal scrolling.
     */
    override fun canScrollVertically(direction: Int): Boolean {
        return super.canScrollHorizontally(direction)
    }

    private fun setupPageTransformer() {
        // Passing true reverses the drawing order of the pages. Turning overscroll off removes the
        // horizontal edge glow, which would not match vertical swiping.
        setPageTransformer(true, VerticalPageTransformer())
        overScrollMode = OVER_SCROLL_NEVER
    }

    override fun onInterceptTouchEvent(ev: MotionEvent): Boolean {

        // swapAxes changes ev in place and returns it, so calling it a second time undoes the
        // first call.
        val intercepted = super.onInterceptTouchEvent(swapAxes(ev))
        swapAxes(ev) // return touch coordinates to original reference frame for any child views
        return intercepted
    }

    override fun onTouchEvent(ev: MotionEvent): Boolean {
        val wasTouchEventHandled = super.onTouchEvent(swapAxes(ev))
        swapAxes(ev) // return touch coordinates to original reference frame for any child views
        return wasTouchEventHandled
    }

    /**
     * Swaps the X and Y coordinates of the touch event, scaled to the view's size.
     */
    private fun swapAxes(event: MotionEvent): MotionEvent {
        val width = width.toFloat()
        val height = height.toFloat()


        // In a 1080x1920 view, a touch at (0, 1920) becomes (1920/1920*1080, 0/1080*1920) = (1080,
        // 0). A downward drag is therefore read as a rightward one.
        val newX = event.y / height * width
        val newY = event.x / width * height

        event.setLocation(newX, newY)

        return event
    }

    /**
     * Our vertical page transformer
     */
    private class VerticalPageTransformer : ViewPager.PageTransformer {
        override fun transformPage(view: View, position: Float) {
            val pageWidth = view.width
            val pageHeight = view.height

            if (position < -1) { // [-Infinity, -1)
                // This page is way off-screen.
                view.alpha = 0f
            } else if (position <= 1) { // [-1, 1]
                // Counteract the default swipe
                view.alpha = 1f
                // Cancels the horizontal offset ViewPager gives each page, so every page stays in
                // the same column. translationY then shifts the page by whole page heights.
                view.translationX = pageWidth * -position
                // Set Y position to swipe in from top
                val yPosition = position * pageHeight
                view.translationY = yPosition
            } else { // (1, +Infinity]
                // This page is way off-screen.
                view.alpha = 0f
            }
        }
    }

    /**
     * Always false. canScrollVertically calls super.canScrollHorizontally directly, so this
     * override does not affect it.
     */
    override fun canScrollHorizontally(direction: Int): Boolean {
        return false
    }

}
