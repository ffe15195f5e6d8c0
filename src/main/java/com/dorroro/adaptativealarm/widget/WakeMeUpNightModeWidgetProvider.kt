/*
 * Keeps home-screen widgets showing a night-mode button whose tap opens NightModeActivity. The
 * widget-update action, screen-on broadcasts, option changes and onUpdate all lead to
 * updateWidget, which builds a fresh RemoteViews and pushes it through AppWidgetManager. Only
 * hosts that are not the keyguard get the click intent and the night icon.
 */
package com.dorroro.adaptativealarm.widget

import android.app.PendingIntent
import android.appwidget.AppWidgetManager
import android.appwidget.AppWidgetProvider
import android.appwidget.AppWidgetProviderInfo
import android.content.ComponentName
import android.content.Context
import android.content.Intent
import android.net.Uri
import android.os.Bundle
import android.widget.RemoteViews
import com.dorroro.adaptativealarm.NightModeActivity
import com.dorroro.adaptativealarm.R
import logging.Logger

class WakeMeUpNightModeWidgetProvider : AppWidgetProvider() {

    /**
     * Filled lazily by getComponentName and reused while this provider instance lives.
     */
    private var componentName: ComponentName? = null

    private fun getComponentName(context: Context): ComponentName {
        if (componentName == null) {
            componentName = ComponentName(context, WakeMeUpNightModeWidgetProvider::class.java)
        }

        return componentName!!
    }

    private fun updateWidget(
        context : Context,
        appWidgetMgr: AppWidgetManager,
        appWidgetId: Int
    ) {

        // The views are rebuilt on every call, so nothing set by an earlier update carries over
        // once updateAppWidget replaces them.
        val views = RemoteViews(context.packageName, R.layout.widget_quicknap)
        // A missing host category reads as -1, which is not the keyguard value, so such widgets
        // get the button; null options skip it entirely.
        val options: Bundle? = appWidgetMgr.getAppWidgetOptions(appWidgetId)

        // For non lockscreen widgets
        if (options != null && options.getInt(
                AppWidgetManager.OPTION_APPWIDGET_HOST_CATEGORY,
                -1) != AppWidgetProviderInfo.WIDGET_CATEGORY_KEYGUARD
        ) {
            views.setOnClickPendingIntent(
                R.id.quick_nap_button, createClickPendingIntent(
                    context,
                    appWidgetId
                )
            )
            views.setImageViewResource(R.id.quick_nap_button, R.mipmap.ic_launcher_night)
        }

        // Runs in both branches, so keyguard widgets still receive the bare layout.
        appWidgetMgr.updateAppWidget(appWidgetId, views)
    }

    private fun refreshWidget(
        context : Context,
        appWidgetManager : AppWidgetManager,
        appWidgetId : Int
    ) {
        updateWidget(context, appWidgetManager, appWidgetId)
    }

    /**
     * Creates the intent that opens the night mode screen from the given widget
     */
    protected fun createClickPendingIntent(context : Context, appWidgetId : Int) : PendingIntent {
        // Launches the activity with the widget id as an extra.
        val launchIntent = Intent(context,
            NightModeActivity::class.java)
        launchIntent.putExtra(AppWidgetManager.EXTRA_APPWIDGET_ID, appWidgetId)
        // The request code is the same for every widget, so the data URI built from the whole
        // intent, extras included, is what makes each widget's launch intent compare as different
        // and get its own PendingIntent. FLAG_UPDATE_CURRENT replaces extras on a matching one,
        // and FLAG_IMMUTABLE keeps senders from filling it in.
        launchIntent.flags =
            Intent.FLAG_ACTIVITY_NEW_TASK
        //setting the data component make it work
        launchIntent.setData(Uri.parse(launchIntent.toUri(Intent.URI_INTENT_SCHEME)))

        // Make PendingIntent unique to this appWidgetId so that different PendingIntents are used for each widget
        return PendingIntent.getActivity(
            context,
            0 /* request code */,
            launchIntent, PendingIntent.FLAG_UPDATE_CURRENT or PendingIntent.FLAG_IMMUTABLE)
    }
    ///////////////////////////////////////////////
    //
    // Events management
    //
    ///////////////////////////////////////////////

    /**
     * Event raised whenever the size of the widget changes
     */
    override fun onAppWidgetOptionsChanged(
        context : Context,
        appWidgetManager: AppWidgetManager,
        appWidgetId: Int,
        newOptions: Bundle) {
        // Looks the manager up again instead of using the one passed in.
        val widgetManager = AppWidgetManager.getInstance(context)
        updateWidget(context, widgetManager, appWidgetId)
    }

    /**
     * Refreshes every widget on widget update and screen on broadcasts
     */
    override fun onReceive(context: Context, intent: Intent) {

        val action = intent.action

        Logger.e(logTag,"onReceive: ${action!!}")

        // For the widget-update action the base class calls onUpdate, so those widgets are redrawn
        // there and again by the loop below.
        super.onReceive(context, intent)

        if (action == AppWidgetManager.ACTION_APPWIDGET_UPDATE ||
            Intent.ACTION_SCREEN_ON == action
        ) {

            val appWidgetManager = AppWidgetManager.getInstance(context)

            // Without a manager there is nothing to refresh, so the broadcast is dropped.
            if(appWidgetManager == null){return}

            // Refreshes every widget of this provider, not only ids carried by the intent; with no
            // widgets placed the loop does nothing.
            val appWidgetIds = appWidgetManager.getAppWidgetIds(getComponentName(context))
            val N = appWidgetIds.size
            for (i in 0..N - 1) {
                val appWidgetId = appWidgetIds[i]
                refreshWidget(context, appWidgetManager, appWidgetId)
            }
        }
    }

    /**
     * Called when widgets are created, update them
     */
    override fun onUpdate(
        context : Context,
        appWidgetManager: AppWidgetManager,
        appWidgetIds: IntArray
    ) {
        // Only the ids handed in by the system are redrawn here.
        val N = appWidgetIds.size
        for (i in 0..N - 1) {
            val appWidgetId = appWidgetIds[i]
            updateWidget(context, appWidgetManager, appWidgetId)
        }

        super.onUpdate(context, appWidgetManager, appWidgetIds)
    }

    companion object {
        private val logTag = "dorroroWidNM"
    }

}
