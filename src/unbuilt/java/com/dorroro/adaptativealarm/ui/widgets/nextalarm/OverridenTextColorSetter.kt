/*
 * Lets the view model's setOverridenTextColor serve as a (j0_2) -> Unit callback.
 */
package com.dorroro.adaptativealarm.ui.widgets.nextalarm

import m0.j0_2

internal class OverridenTextColorSetter(
    private val receiver: ConfigureViewModel
) : (j0_2) -> Unit {
    public fun applyOverridenTextColor(value: Long) {
        val temp = value
        receiver.setOverridenTextColor(temp)
    }
    /**
     * Only the Long returned by p1.A() reaches the view model.
     */
    override fun invoke(p1: j0_2) {
        applyOverridenTextColor(p1.A())
    }
}
