/*
 * A TextView that hands sizing to a TextAutoSizer. Measuring calls the sizer before the normal
 * measure, and text changes are reported to it. requestLayout is held back while the sizer is
 * resizing, and during a setText that keeps the text length the same, so size changes the sizer
 * makes do not start extra layout passes.
 */
package com.dorroro.adaptativealarm.view

import android.content.Context
import android.util.AttributeSet
import android.widget.TextView
import androidx.appcompat.widget.AppCompatTextView
import autosize.TextAutoSizer

class AutoSizingTextView @JvmOverloads constructor(
        context: Context, attrs: AttributeSet? = null, defStyle: Int = android.R.attr.textViewStyle) : AppCompatTextView(context, attrs, defStyle) {
    private val autoSizer: TextAutoSizer?
    private var settingText = false
    override fun onMeasure(widthMeasureSpec: Int, heightMeasureSpec: Int) {
        // onMeasure may be called from super's constructor.  Take care.
        autoSizer!!.onMeasure(widthMeasureSpec, heightMeasureSpec)
        super.onMeasure(widthMeasureSpec, heightMeasureSpec)
    }

    override fun onTextChanged(text: CharSequence, start: Int, lengthBefore: Int, lengthAfter: Int) {
        super.onTextChanged(text, start, lengthBefore, lengthAfter)
        // When autoSizer is null, as happens during the superclass constructor before init assigns
        // it, a layout request is made instead.
        autoSizer?.let {
            // A length change clears the flag that setText raised, so the layout request goes
            // through; for example, 12:00 to 12:01 keeps length 5 and requests no layout, while
            // 9:59 to 10:00 goes from 4 to 5 and does.
            if (lengthBefore != lengthAfter) {
                settingText = false
            }
            it.onTextChanged(lengthBefore, lengthAfter)
        } ?: requestLayout()
    }

    override fun requestLayout() {
        // A layout request passes only when the sizer is idle and no same-length setText is under
        // way.
        if (autoSizer == null || !autoSizer.isResizing()) {
            if (!settingText) {
                super.requestLayout()
            }
        }
    }

    override fun setText(text: CharSequence, type: TextView.BufferType) {
        settingText = true
        super.setText(text, type)
        settingText = false
    }

    init {
        // This runs after the superclass constructor, so callbacks made from that constructor see
        // a null autoSizer.
        autoSizer = TextAutoSizer(this)
    }
}
