// Stands in for the ExpandableLayout view of the "expandablelayout" library (net.cachapa), which no
// registry here serves: a layout that shows its content (expanded) or takes no height (collapsed).
package net.cachapa.expandablelayout

import android.content.Context
import android.util.AttributeSet
import android.widget.FrameLayout

class ExpandableLayout @JvmOverloads constructor(context: Context, attrs: AttributeSet? = null) : FrameLayout(context, attrs) {
    var isExpanded = true
        private set

    fun expand() = setExpanded(true, true)

    fun collapse() = setExpanded(false, true)

    fun setExpanded(expand: Boolean, animate: Boolean) {
        isExpanded = expand
        requestLayout()
    }

    override fun onMeasure(widthMeasureSpec: Int, heightMeasureSpec: Int) {
        super.onMeasure(widthMeasureSpec, heightMeasureSpec)
        if (!isExpanded) setMeasuredDimension(measuredWidth, 0)
    }
}
