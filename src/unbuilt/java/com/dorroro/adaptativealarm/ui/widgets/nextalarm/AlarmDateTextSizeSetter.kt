/*
 * Forwards each Int it is called with, unchanged, to the view model's setAlarmDateTextSize, so it
 * can serve as an (Int) -> Unit.
 */
package com.dorroro.adaptativealarm.ui.widgets.nextalarm

internal class AlarmDateTextSizeSetter(
    private val receiver: ConfigureViewModel
) : (Int) -> Unit {
    public fun applyAlarmDateTextSize(value: Int) {
        val temp = value
        receiver.setAlarmDateTextSize(temp)
    }
    override fun invoke(p1: Int) {
        applyAlarmDateTextSize(p1)
    }
}
