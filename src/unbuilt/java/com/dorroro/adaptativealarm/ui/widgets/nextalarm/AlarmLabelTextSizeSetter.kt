/*
 * Forwards each Int it is called with, unchanged, to the view model's setAlarmLabelTextSize, so it
 * can serve as an (Int) -> Unit.
 */
package com.dorroro.adaptativealarm.ui.widgets.nextalarm

internal class AlarmLabelTextSizeSetter(
    private val receiver: ConfigureViewModel
) : (Int) -> Unit {
    public fun applyAlarmLabelTextSize(value: Int) {
        val temp = value
        receiver.setAlarmLabelTextSize(temp)
    }
    override fun invoke(p1: Int) {
        applyAlarmLabelTextSize(p1)
    }
}
