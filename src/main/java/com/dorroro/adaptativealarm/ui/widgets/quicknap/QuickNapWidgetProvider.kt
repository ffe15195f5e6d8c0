/*
 * Receiver for a Glance app widget that writes each widget's integer id into that widget's Glance
 * preference state and then asks the widget to redraw. Update broadcasts, option changes and a
 * vendor resize action all lead to updateWidget. Each call is launched through launchAsync and
 * runs on the main dispatcher. The ComponentName used to look up every placed instance is built on
 * first use and then cached.
 */
package com.dorroro.adaptativealarm.ui.widgets.quicknap

import androidx.datastore.preferences.core.intPreferencesKey
import androidx.glance.appwidget.GlanceAppWidget
import androidx.glance.appwidget.GlanceAppWidgetManager
import androidx.glance.appwidget.GlanceAppWidgetReceiver
import androidx.glance.appwidget.state.updateAppWidgetState
import androidx.glance.state.PreferencesGlanceStateDefinition
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.withContext
import logging.Logger
import coroutines.launchAsync

import android.appwidget.AppWidgetManager
import android.content.ComponentName
import android.content.Context
import android.content.Intent
import android.os.Bundle

class QuickNapWidgetProvider : GlanceAppWidgetReceiver() {
    companion object {
        /**
         * Integer keys in each widget's Glance preferences; this class writes only getWidgetIdKey.
         */
        val getWidgetIdKey = intPreferencesKey("widgetId")
        val getBackgroundColorKey = intPreferencesKey("backgroundColor")
        val getTextColorKey = intPreferencesKey("textColor")
        val getCustomDurationKey = intPreferencesKey("customDuration")
    }

    /**
     * Null until the first getComponentName call, then reused for every later id lookup.
     */
    private var componentName: ComponentName? = null
    private val widgetUpdater: GlanceAppWidget = QuickNapStateDefinition()

    override val glanceAppWidget: GlanceAppWidget
        get() = widgetUpdater

    private fun getComponentName(context: Context): ComponentName {
        if (componentName == null) {
            componentName = ComponentName(context, QuickNapWidgetProvider::class.java)
        }
        return componentName!!
    }

    private suspend fun updateWidget(context: Context, appWidgetId: Int) {
        // Despite its name, this holds the GlanceId mapped from the platform id, used for both the
        // state write and the redraw.
        val preferenceFlow = GlanceAppWidgetManager(context).getGlanceIdBy(appWidgetId)

        // Ajout du widgetId dans les préférences
        updateAppWidgetState(context, PreferencesGlanceStateDefinition, preferenceFlow) { prefs ->
            prefs.toMutablePreferences().apply {
                // Written before update() below, so the redraw sees a state that already holds
                // this id.
                this[getWidgetIdKey] = appWidgetId
            }
        }

        glanceAppWidget.update(context, preferenceFlow)
    }

    override fun onAppWidgetOptionsChanged(
        context: Context,
        appWidgetManager: AppWidgetManager,
        appWidgetId: Int,
        newOptions: Bundle
    ) {
        // Base handling runs first; the redraw then picks up the widget's new size options.
        super.onAppWidgetOptionsChanged(context, appWidgetManager, appWidgetId, newOptions)
        launchAsync {
            withContext(Dispatchers.Main) {
                updateWidget(context, appWidgetId)
            }
        }
    }

    override fun onReceive(context: Context, intent: Intent) {
        // An intent with no action throws here, before logging or base handling.
        val action = intent.action!!
        Logger.log("cc:WidPro", "onReceive: $action")
        // The base receiver also routes standard broadcasts such as update to onUpdate, so an
        // update broadcast can reach updateWidget from both paths.
        super.onReceive(context, intent)
        when (action) {
            AppWidgetManager.ACTION_APPWIDGET_UPDATE,
            "com.sec.android.widgetapp.APPWIDGET_RESIZE" -> {
                launchAsync {
                    withContext(Dispatchers.Main) {
                        // With no manager available, the block exits and nothing is updated.
                        val mgr = AppWidgetManager.getInstance(context) ?: return@withContext
                        // Refreshes every placed instance of this provider, not just ids carried
                        // by the intent; with none placed, the loop does nothing.
                        mgr.getAppWidgetIds(getComponentName(context))!!.forEach { id ->
                            updateWidget(context, id)
                        }
                    }
                }
            }
        }
    }

    override fun onUpdate(
        context: Context,
        appWidgetManager: AppWidgetManager,
        appWidgetIds: IntArray
    ) {
        super.onUpdate(context, appWidgetManager, appWidgetIds)
        launchAsync {
            withContext(Dispatchers.Main) {
                // Only the ids given by this callback are refreshed, one after another in array
                // order.
                appWidgetIds.forEach { id -> updateWidget(context, id) }
            }
        }
    }
}
