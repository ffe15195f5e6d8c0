/*
 * Forwards each Int it is called with, unchanged, to the view model's setAlarmClockTextSize, so it
 * can serve as an (Int) -> Unit.
 */
package com.dorroro.adaptativealarm.ui.widgets.nextalarm

internal class AlarmClockTextSizeSetter(
    private val receiver: ConfigureViewModel
) : (Int) -> Unit {
    public fun applyAlarmClockTextSize(value: Int) {
        val temp = value
        receiver.setAlarmClockTextSize(temp)
    }
    override fun invoke(p1: Int) {
        applyAlarmClockTextSize(p1)
    }
}
