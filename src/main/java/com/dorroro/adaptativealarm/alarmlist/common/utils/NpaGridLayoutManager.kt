package com.dorroro.adaptativealarm.alarmlist.common.utils

import android.content.Context
import androidx.recyclerview.widget.GridLayoutManager

/**
 * A grid without predictive item animations, which fail when the list is replaced while an
 * animation runs.
 */
class NpaGridLayoutManager(context: Context, spanCount: Int) : GridLayoutManager(context, spanCount) {
    override fun supportsPredictiveItemAnimations() = false
}
