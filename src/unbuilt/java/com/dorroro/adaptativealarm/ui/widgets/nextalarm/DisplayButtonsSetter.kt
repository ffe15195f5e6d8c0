/*
 * Forwards each Boolean it is called with, unchanged, to the view model's setDisplayButtons, so it
 * can serve as a (Boolean) -> Unit.
 */
package com.dorroro.adaptativealarm.ui.widgets.nextalarm

internal class DisplayButtonsSetter(
    private val receiver: ConfigureViewModel
) : (Boolean) -> Unit {
    public fun applyDisplayButtons(value: Boolean) {
        val temp = value
        receiver.setDisplayButtons(temp)
    }
    override fun invoke(p1: Boolean) {
        applyDisplayButtons(p1)
    }
}
