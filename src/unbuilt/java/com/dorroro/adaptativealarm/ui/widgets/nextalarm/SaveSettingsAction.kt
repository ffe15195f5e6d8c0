/*
 * Starts a save on the view model and hands it a ReturnResultAction, which returns this widget id
 * and finishes the activity.
 */
package com.dorroro.adaptativealarm.ui.widgets.nextalarm

internal class SaveSettingsAction(
    private val viewModel: ConfigureViewModel,
    private val appWidgetId: Int,
    private val configure: NextAlarmWidgetConfigure
) : Function0<Unit> {
    public override fun invoke() {
        viewModel.save(ReturnResultAction(appWidgetId, configure))
    }
}
