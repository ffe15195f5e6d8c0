/*
 * Singleton `() -> Unit` whose invoke does nothing; usable as an empty callback.
 */
package com.dorroro.adaptativealarm.ui.widgets.nextalarm

internal object NoOpActionThree : () -> Unit {
    override fun invoke() {
    }
}
