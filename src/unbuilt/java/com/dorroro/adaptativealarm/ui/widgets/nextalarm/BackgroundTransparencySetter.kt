/*
 * Forwards each Float it is called with, unchanged, to the view model's setBackgroundTransparency,
 * so it can serve as a (Float) -> Unit.
 */
package com.dorroro.adaptativealarm.ui.widgets.nextalarm

internal class BackgroundTransparencySetter(
    private val receiver: ConfigureViewModel
) : (Float) -> Unit {
    public fun applyBackgroundTransparency(value: Float) {
        val temp = value
        receiver.setBackgroundTransparency(temp)
    }
    override fun invoke(p1: Float) {
        applyBackgroundTransparency(p1)
    }
}
