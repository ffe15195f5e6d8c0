/*
 * A Glance app-widget receiver that supplies a WakeMeUpNextAlarmStateDefinition as its widget. On
 * system time, date, locale, time zone or screen-on broadcasts, on widget updates, or on the app's
 * own alarm-changed action, it first lets Glance handle the intent, then logs and enqueues
 * AlarmClockWidgetWorker inside launchAsync. The companion object holds the widget layout id and
 * the DataStore preference keys that name each field of the widget's stored state; none of these
 * keys are read in this file.
 */
package com.dorroro.adaptativealarm.ui.widgets.nextalarm

import android.appwidget.AppWidgetManager
import android.content.Context
import android.content.Intent
import androidx.datastore.preferences.core.booleanPreferencesKey
import androidx.datastore.preferences.core.floatPreferencesKey
import androidx.datastore.preferences.core.intPreferencesKey
import androidx.datastore.preferences.core.longPreferencesKey
import androidx.datastore.preferences.core.stringPreferencesKey
import androidx.glance.appwidget.GlanceAppWidget
import androidx.glance.appwidget.GlanceAppWidgetReceiver
import coroutines.launchAsync
import com.dorroro.adaptativealarm.R
import com.dorroro.adaptativealarm.ui.widgets.alarmclock.AlarmClockWidgetWorker
import logging.Logger

class WakeMeUpNextAlarmWidgetProvider : GlanceAppWidgetReceiver() {
    /**
     * Created once per receiver instance and returned by the glanceAppWidget getter, so each
     * access on this instance gets the same widget object.
     */
    private val stateDefinition = WakeMeUpNextAlarmStateDefinition()
    override val glanceAppWidget: GlanceAppWidget
        get() = stateDefinition

    override fun onReceive(context: Context, intent: Intent) {
        // Calling super first lets Glance process standard widget broadcasts before the extra
        // refresh work starts.
        super.onReceive(context, intent)
        // ACTION_APPWIDGET_UPDATE is handled both by super and here, so a widget update also
        // enqueues the worker; the custom alarm-changed action string must match its senders
        // exactly.
        if (intent.action in arrayOf(
                Intent.ACTION_TIME_CHANGED,
                Intent.ACTION_SCREEN_ON,
                Intent.ACTION_DATE_CHANGED,
                Intent.ACTION_LOCALE_CHANGED,
                Intent.ACTION_TIMEZONE_CHANGED,
                AppWidgetManager.ACTION_APPWIDGET_UPDATE,
                "com.dorroro.adaptativealarm.widget.ALARM_CHANGED"
            )
        ) {
            launchAsync {
                Logger.log("cc:WidPro", "NAWW WakeMeUpNextAlarmWidgetProvider on update")
                // The worker enqueued here comes from the alarmclock widget package, so this
                // next-alarm widget relies on that worker for its refresh.
                AlarmClockWidgetWorker.enqueue(context)
            }
        }
    }

    companion object {
        @JvmField
        val layoutResId = R.layout.next_alarm_square_widget
        val alarmIdKey = longPreferencesKey("alarmId")
        val widgetIdKey = intPreferencesKey("widgetId")
        val hasAlarmKey = booleanPreferencesKey("hasAlarm")
        val hasPreviousAlarmKey = booleanPreferencesKey("hasPreviousAlarm")
        val hasNextAlarmKey = booleanPreferencesKey("hasNextAlarm")

        val alarmLabelKey = stringPreferencesKey("alarmLabel")

        val backgroundTypeKey = intPreferencesKey("backgroundType")
        val pictureUriKey = stringPreferencesKey("pictureUri")
        /**
         * The stored key name is the literal "grandient"; changing that string would stop existing
         * saved values from being found.
         */
        val gradientKey = intPreferencesKey("grandient")
        val alarmTintKey = intPreferencesKey("alarmTint")
        val alarmTextTintKey = intPreferencesKey("alarmTextTint")

        val smartWakeUpKey = booleanPreferencesKey("smartWakeUp")
        val hasBeenOverridenKey = booleanPreferencesKey("hasBeenOverriden")


        val isWhiteThemeKey = booleanPreferencesKey("isWhiteTheme")

        val alarmTimeKey = longPreferencesKey("alarmTime")
        val alarmDateKey = stringPreferencesKey("alarmDate")
        val weatherPictureThemeKey = stringPreferencesKey("weatherPictureTheme")

        val alarmStateKey = intPreferencesKey("alarmState")

        val alarmInstanceIdKey = longPreferencesKey("alarmInstanceId")
        val triggerModeCodeKey = intPreferencesKey("triggerModeCode")

        /**
         * Each override flag pairs with the int key that follows it, which holds the override
         * colour.
         */
        val overrideTextColorKey =
            booleanPreferencesKey("overrideTextColor")
        val overridenTextColorKey =
            intPreferencesKey("overridenTextColor")

        val overrideBackgroundColorKey =
            booleanPreferencesKey("overrideBackgroundColor")
        val overridenBackgroundColorKey =
            intPreferencesKey("overridenBackgroundColor")

        val clockSizeKey = intPreferencesKey("clockSize")

        val displayAlarmLabelKey = booleanPreferencesKey("displayAlarmLabel")
        val labelSizeKey = intPreferencesKey("labelSize")

        val displayAlarmDateKey = booleanPreferencesKey("displayAlarmDate")
        val alarmDateSizeKey = intPreferencesKey("alarmDateSize")

        val displayButtonsKey = booleanPreferencesKey("displayButtons")

        val backgroundTransparencyKey = floatPreferencesKey("backgroundTransparency")
    }
}
