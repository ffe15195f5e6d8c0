// Stands in for ExpandIconView of zagum's "expand icon" library, which no registry here serves:
// an arrow that points down (more, state 0) or up (less, state 1).
package com.github.zagum.expandicon

import android.content.Context
import android.util.AttributeSet
import androidx.appcompat.widget.AppCompatImageView

class ExpandIconView @JvmOverloads constructor(context: Context, attrs: AttributeSet? = null) : AppCompatImageView(context, attrs) {
    private var state = MORE

    fun setState(state: Int, animate: Boolean) {
        this.state = state
        rotation = if (state == LESS) 180f else 0f
    }

    fun switchState(animate: Boolean) = setState(if (state == MORE) LESS else MORE, animate)

    companion object {
        const val MORE = 0
        const val LESS = 1
    }
}
