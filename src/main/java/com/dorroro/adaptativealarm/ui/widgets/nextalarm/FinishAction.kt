/*
 * Wraps the configuration activity's finish call as a no-argument function value.
 */
package com.dorroro.adaptativealarm.ui.widgets.nextalarm

internal class FinishAction(
    private val receiver: NextAlarmWidgetConfigure
) : Function0<Unit> {
    public override fun invoke() {
        val temp = receiver.finish()
    }
}
