/*
 * Returns the widget id as an OK result, then closes the configuration activity.
 */
package com.dorroro.adaptativealarm.ui.widgets.nextalarm

import android.app.Activity
import android.appwidget.AppWidgetManager
import android.content.Intent

internal class ReturnResultAction(
    private val appWidgetId: Int,
    private val configure: NextAlarmWidgetConfigure
) : Function0<Unit> {
    public override fun invoke() {
        val resultValue: Intent = Intent().apply {
            putExtra(AppWidgetManager.EXTRA_APPWIDGET_ID, appWidgetId)
        }

        // The result is set before finish so the host receives it.
        configure.setResult(Activity.RESULT_OK, resultValue)
        configure.finish()
    }
}
