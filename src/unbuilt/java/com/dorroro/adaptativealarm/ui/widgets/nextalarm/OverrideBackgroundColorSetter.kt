/*
 * Forwards each Boolean it is called with, unchanged, to the view model's
 * setOverrideBackgroundColor, so it can serve as a (Boolean) -> Unit.
 */
package com.dorroro.adaptativealarm.ui.widgets.nextalarm

internal class OverrideBackgroundColorSetter(
    private val receiver: ConfigureViewModel
) : (Boolean) -> Unit {
    public fun applyOverrideBackgroundColor(value: Boolean) {
        val temp = value
        receiver.setOverrideBackgroundColor(temp)
    }
    override fun invoke(p1: Boolean) {
        applyOverrideBackgroundColor(p1)
    }
}
