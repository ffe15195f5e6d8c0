/*
 * Shows the stored timer color as a swatch in a preference row. The color is read from
 * AlarmDefaults once at construction, and onBindView applies it to the bound color view.
 * refreshColor reads the color again and repaints. Callers must invoke it after changing the
 * stored timer color, or the row keeps showing the old one.
 */
package com.dorroro.adaptativealarm.view.preferences

import android.content.Context
import android.graphics.PorterDuff
import android.preference.Preference
import android.util.AttributeSet
import android.view.View
import android.widget.ImageView
import android.widget.TextView
import com.dorroro.adaptativealarm.R
import com.dorroro.adaptativealarm.preferences.AlarmDefaults

class TimerColorPreference : Preference {

    private var color: Int = 0
    private var colorView: View? = null

    constructor(context: Context) : super(context) {
        initLayout(null, 0)
    }

    constructor(context: Context, attrs: AttributeSet) : super(context, attrs) {
        initLayout(attrs, 0)
    }

    constructor(context: Context, attrs: AttributeSet, defStyle: Int) : super(context, attrs, defStyle) {
        initLayout(attrs, defStyle)
    }

    private fun initLayout(attrs: AttributeSet?, defStyle: Int) {
        // Read before any view exists; colorView stays null until onBindView, so only the stored
        // value is set here.
        color = AlarmDefaults.getTimerColor(context)
        widgetLayoutResource = R.layout.dash_grid_item_color
    }

    override fun onBindView(view: View) {
        super.onBindView(view)
        colorView = view.findViewById(R.id.color_view)
        applyColor(colorView, color)

    }

    fun refreshColor() {
        color = AlarmDefaults.getTimerColor(context)
        applyColor(colorView, color)
    }

    private fun applyColor(colorView: View?, color: Int) {
        if (colorView is ImageView) {
            // SRC_IN fills the drawable's shape with the timer color, replacing its own colors.
            // The night-mode preference instead multiplies its color into the drawable.
            colorView.drawable.mutate().setColorFilter(this.color, PorterDuff.Mode.SRC_IN)
        } else if (colorView is TextView) {
            colorView.setTextColor(color)
        }
    }
}
