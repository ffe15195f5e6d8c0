/*
 * Forwards each Boolean it is called with, unchanged, to the view model's setDisplayAlarmLabel, so
 * it can serve as a (Boolean) -> Unit.
 */
package com.dorroro.adaptativealarm.ui.widgets.nextalarm

internal class DisplayAlarmLabelSetter(
    private val receiver: ConfigureViewModel
) : (Boolean) -> Unit {
    public fun applyDisplayAlarmLabel(value: Boolean) {
        val temp = value
        receiver.setDisplayAlarmLabel(temp)
    }
    override fun invoke(p1: Boolean) {
        applyDisplayAlarmLabel(p1)
    }
}
