/*
 * Shows a color swatch at the end of a preference row. The widget layout is set at construction,
 * and the color view is looked up each time the row is bound. setColor stores the value and paints
 * the view if one is already bound. onBindView paints a newly bound view with the stored value, so
 * a color set before binding still appears.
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

class NightModeCustomFontColorPreference : Preference {

    /**
     * Stays 0 until setColor is called; nothing here loads it from settings.
     */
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
        widgetLayoutResource = R.layout.dash_grid_item_color
    }

    override fun onBindView(view: View) {
        super.onBindView(view)
        colorView = view.findViewById(R.id.color_view)
        applyColor(colorView, color)

    }

    fun setColor(color: Int) {
        this.color = color
        applyColor(colorView, this.color)
    }

    private fun applyColor(colorView: View?, color: Int) {
        if (colorView is ImageView) {
            // mutate gives this view its own drawable state, so the multiply filter does not tint
            // other users of the same drawable.
            colorView.drawable.mutate().setColorFilter(this.color, PorterDuff.Mode.MULTIPLY)
        } else if (colorView is TextView) {
            colorView.setTextColor(color)
        }
    }
}
