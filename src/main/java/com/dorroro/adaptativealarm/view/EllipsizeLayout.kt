package com.dorroro.adaptativealarm.view

import android.content.Context
import android.util.AttributeSet
import android.widget.LinearLayout
import android.widget.TextView

/**
 * Allows Ellipsize to work with LinearLayout even when its an horizontal orientation. Fix it by
 * setting the maxWidth of the textview. There can be only one TextView that will be ellipsized.
 *
 * Conditions are that :
 * 1. Presence of a TextView that has ellipsize, but doesnt have a weight
 * 2. There's no Children that has weight.
 * 3. The total width of children is greater than total width available.
 */
class EllipsizeLayout(context: Context, attrs: AttributeSet?) :
  LinearLayout(context, attrs) {

  override fun onMeasure(
    widthMeasureSpec: Int,
    heightMeasureSpec: Int
  ) {
    // Only a horizontal layout with an exact width has a fixed space to fit into. In every other
    // case nothing is changed and the parent measures as usual.
    if (orientation == HORIZONTAL && MeasureSpec.getMode(widthMeasureSpec) == MeasureSpec.EXACTLY) {
      var childrenHasWeight = false
      val childrenCount = childCount
      var totalChildrenWidth = 0
      val horizontalSpace = MeasureSpec.getSize(widthMeasureSpec)
      // UNSPECIFIED with the real size lets each child report its natural width, not one already
      // cut to the space left.
      val wrappedWidthMeasure = MeasureSpec.makeMeasureSpec(
        MeasureSpec.getSize(widthMeasureSpec),
        MeasureSpec.UNSPECIFIED
      )
      var ellipsizedTextView: TextView? = null
      var index = 0
      // The scan stops as soon as a weighted child or a second ellipsized TextView is found, so
      // later children are not pre-measured.
      while (index < childrenCount && !childrenHasWeight) {
        val child = getChildAt(index)
        index++
        if (child == null || child.visibility == GONE) continue
        // Suppose the ellipsized one is the one we need to fix
        if (child is TextView && child.ellipsize != null) {
          // Clearing maxWidth stops the cap from an earlier pass from shrinking this wrapped
          // measure. If no cap is applied later, the TextView keeps this unlimited width.
          if (ellipsizedTextView == null) {
            // But temporarily show it as WRAP_CONTENT so we can measure its size wrapped
            child.maxWidth = Int.MAX_VALUE

            // If we have just one TextView, we don't want to call measure() twice on it.
            // So we will just set it as the ellipsizedTextView and measure it normally below.
            ellipsizedTextView = child
          } else {
            // Only one ellipsized TextView is supported, so none of them gets fixed
            childrenHasWeight = true
          }
        }
        measureChildWithMargins(child, wrappedWidthMeasure, 0, heightMeasureSpec, 0)
        val params = child.layoutParams as LayoutParams
        if (params.weight > 0) childrenHasWeight = true
        totalChildrenWidth += child.getMeasuredWidth() + params.leftMargin + params.rightMargin
      }
      if (ellipsizedTextView == null || totalChildrenWidth == 0) {
        // If we don't resolve the ellipsizedTextView, we would have the same treatment
        childrenHasWeight = true
      }

      // Only calculate remaining width if there's no weighted children and an ellipsizedTextView was found
      if (!childrenHasWeight && totalChildrenWidth > horizontalSpace) {
        // The TextView gives up the whole overflow. For example, with 300 available, children
        // totalling 360 and a text 200 wide, maxWidth becomes 140. If the overflow is larger than
        // the text, maxWidth is clamped to 0.
        val remainingWidth = ellipsizedTextView!!.measuredWidth - (totalChildrenWidth - horizontalSpace)
        ellipsizedTextView.maxWidth = if (remainingWidth >= 0) remainingWidth else 0
      }
    }
    // This always runs. The pass above only adjusts maxWidth before the real measure.
    super.onMeasure(widthMeasureSpec, heightMeasureSpec)
  }
}
