/*
 * Turns a tap on the widget's next-page control into a NEXT broadcast to AlarmClockWidgetProvider,
 * carrying the widget id and the page currently shown. The provider then computes and stores the
 * following page and redraws the widget.
 */
package com.dorroro.adaptativealarm.ui.widgets.alarmclock

import android.app.PendingIntent
import android.appwidget.AppWidgetManager
import android.content.Context
import android.content.Intent
import androidx.glance.GlanceId
import androidx.glance.action.ActionParameters
import androidx.glance.appwidget.action.ActionCallback

class GoToNextPageActionCallback: ActionCallback {
    @Throws(PendingIntent.CanceledException::class)
    override suspend fun onAction(context: Context, glanceId: GlanceId, parameters: ActionParameters) {

        val appWidgetId = parameters[AlarmClockStateDefinition.widgetIdKey] ?: AppWidgetManager.INVALID_APPWIDGET_ID
        val currentPage = parameters[AlarmClockStateDefinition.currentPageKey] ?: 0

        // A tap without a stored widget id does nothing, because the provider could not tell which
        // widget to update. A missing page counts as 0.
        if (appWidgetId != AppWidgetManager.INVALID_APPWIDGET_ID) {
            val goToNextPageIntent =
                Intent()
                    .setClass(context, AlarmClockWidgetProvider::class.java)
                    .setAction("com.dorroro.adaptativealarm.widget.NEXT")
                    .putExtra(AppWidgetManager.EXTRA_APPWIDGET_ID, appWidgetId)
                    .putExtra("wmuCurrentPageNextClockAlarm", currentPage)
            // Int hashCode is the value itself, so widget 42 gets request code 42.
            // FLAG_UPDATE_CURRENT refreshes the page extra on the reused PendingIntent.
            val goToNextPageActionPendingIntent = PendingIntent.getBroadcast(context,
                appWidgetId.hashCode(), //<- So that pending intents are distinct between widgets
                goToNextPageIntent,
                PendingIntent.FLAG_UPDATE_CURRENT or PendingIntent.FLAG_IMMUTABLE)
            goToNextPageActionPendingIntent.send()
        }
    }
}
