/*
 * Forwards each Boolean it is called with, unchanged, to the view model's setOverrideTextColor, so
 * it can serve as a (Boolean) -> Unit.
 */
package com.dorroro.adaptativealarm.ui.widgets.nextalarm

internal class OverrideTextColorSetter(
    private val receiver: ConfigureViewModel
) : (Boolean) -> Unit {
    public fun applyOverrideTextColor(value: Boolean) {
        val temp = value
        receiver.setOverrideTextColor(temp)
    }
    override fun invoke(p1: Boolean) {
        applyOverrideTextColor(p1)
    }
}
