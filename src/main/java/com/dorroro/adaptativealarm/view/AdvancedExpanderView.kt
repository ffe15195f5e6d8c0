/*
 * A clickable header view that reads its title from a styled attribute, inflates its binding
 * layout as a child and keeps an expanded flag. Each click flips the flag, reports the new value
 * to an optional listener and animates the icon. The view does not show or hide any content
 * itself; the listener is expected to do that. The shorter constructors chain into the
 * four-argument one, so attributes are read once, after the ConstraintLayout is built.
 */
package com.dorroro.adaptativealarm.view

import android.content.Context
import android.util.AttributeSet
import android.view.LayoutInflater
import androidx.constraintlayout.widget.ConstraintLayout
import com.dorroro.adaptativealarm.R
import databinding.AdvancedExpanderViewBinding

class AdvancedExpanderView : ConstraintLayout {
    private var text: String = ""
    /**
     * Starts collapsed; every click flips it, so an odd number of clicks means expanded.
     */
    private var expanded = false


    /**
     * Null until setExpandListener is called; clicks before then still flip the flag and animate
     * the icon, but nobody is told.
     */
    private var expandListener: ExpandListener? = null

    fun setExpandListener(listener: ExpandListener) { expandListener = listener }

    // View init
    constructor(context: Context, attributeSet: AttributeSet?)
            : this(context, attributeSet, 0)

    constructor(context: Context, attributeSet: AttributeSet?, defStyleArr: Int)
            : this(context, attributeSet, defStyleArr, 0)

    constructor(context: Context, attributeSet: AttributeSet?, defStyleArr: Int, defStyleRes: Int)
            : super(context, attributeSet, defStyleArr, defStyleRes) {
        initAttributes(attributeSet)
    }

    // Interfaces
    interface ExpandListener {
        fun onExpandChanged(isExpanded: Boolean)
    }

    // Init
    private fun initAttributes(attributeSet: AttributeSet?) {
        context.theme.obtainStyledAttributes(attributeSet, R.styleable.AdvancedExpanderView, 0, 0).apply {
            try {
                // Index 0 is the first attribute of the styleable; if it is missing, getString
                // returns null and the title becomes empty.
                text = this.getString(0) ?: ""
            } finally {
                // Recycling in finally returns the TypedArray even if reading it throws.
                this.recycle()
            }
        }

        val binding = AdvancedExpanderViewBinding.inflate(LayoutInflater.from(context))
        this.addView(binding.root)
        binding.title.setText(text)

        binding.expandIcon.setState(1, false)

        // Toggles the expanded state, notifies the listener and animates the icon
        binding.root.setOnClickListener {
            expanded = !expanded
            expandListener?.onExpandChanged(expanded)
            binding.expandIcon.switchState(true)
        }
    }
}
