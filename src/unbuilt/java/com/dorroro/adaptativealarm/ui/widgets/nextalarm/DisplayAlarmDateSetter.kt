/*
 * Forwards each Boolean it is called with, unchanged, to the view model's setDisplayAlarmDate, so
 * it can serve as a (Boolean) -> Unit.
 */
package com.dorroro.adaptativealarm.ui.widgets.nextalarm

internal class DisplayAlarmDateSetter(
    private val receiver: ConfigureViewModel
) : (Boolean) -> Unit {
    public fun applyDisplayAlarmDate(value: Boolean) {
        val temp = value
        receiver.setDisplayAlarmDate(temp)
    }
    override fun invoke(p1: Boolean) {
        applyDisplayAlarmDate(p1)
    }
}
