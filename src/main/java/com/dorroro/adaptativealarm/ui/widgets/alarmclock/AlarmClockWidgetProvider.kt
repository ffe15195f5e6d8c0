/*
 * Keeps an alarm clock home screen widget current. Each broadcast is checked against a fixed list
 * of actions, and each match enqueues AlarmClockWidgetWorker and re-arms a one-shot alarm for the
 * next day change. That alarm's broadcast comes back to this receiver, so the cycle repeats. The
 * NEXT action, sent by GoToNextPageActionCallback, first moves the widget's stored page forward
 * through resolveAlarmIconType and redraws that widget. Widget state lives in Glance preferences
 * under the companion's keys. Adding the first widget arms the day change alarm, and removing the
 * last one cancels it.
 */
package com.dorroro.adaptativealarm.ui.widgets.alarmclock

import android.app.AlarmManager
import android.app.PendingIntent
import android.appwidget.AppWidgetManager
import android.content.Context
import android.content.Intent
import android.widget.Toast
import androidx.core.app.AlarmManagerCompat
import androidx.datastore.preferences.core.Preferences
import androidx.datastore.preferences.core.booleanPreferencesKey
import androidx.datastore.preferences.core.floatPreferencesKey
import androidx.datastore.preferences.core.intPreferencesKey
import androidx.datastore.preferences.core.longPreferencesKey
import androidx.datastore.preferences.core.stringPreferencesKey
import androidx.glance.appwidget.GlanceAppWidget
import androidx.glance.appwidget.GlanceAppWidgetManager
import androidx.glance.appwidget.GlanceAppWidgetReceiver
import androidx.glance.appwidget.state.updateAppWidgetState
import androidx.glance.state.PreferencesGlanceStateDefinition
import com.dorroro.adaptativealarm.R
import coroutines.launchAsync
import utils.DateHelper
import logging.Logger
import G5.ToastNotifier
import java.util.Date

/**
 * Glance widget receiver that refreshes the alarm clock widget on system and app broadcasts
 * and keeps a day change alarm scheduled.
 */
class AlarmClockWidgetProvider : GlanceAppWidgetReceiver() {

    override val glanceAppWidget: GlanceAppWidget = AlarmClockStateDefinition()

    /**
     * Gets the next day change instant from DateHelper and arms an exact alarm for it. The request
     * code (0), action and target class never change, so FLAG_UPDATE_CURRENT reuses one
     * PendingIntent. AlarmManager then replaces any alarm set earlier with it, so repeated calls
     * leave a single pending alarm.
     */
    private fun scheduleDayChangeAlarm(context: Context) {
        val newDate = DateHelper.nextDayChangeDate(Date())

        val pendingIntent = PendingIntent.getBroadcast(
            context,
            0,
            Intent(onDayChangeIntent).setClass(context, AlarmClockWidgetProvider::class.java),
            PendingIntent.FLAG_UPDATE_CURRENT or PendingIntent.FLAG_IMMUTABLE
        )
        try {
            // RTC does not wake the device, so if it is asleep at that instant the broadcast
            // arrives once it wakes. Where the platform restricts exact alarms, this call throws
            // SecurityException when the app lacks that permission. The exception is reported with
            // a toast instead of crashing the receiver.
            AlarmManagerCompat.setExactAndAllowWhileIdle(
                getAlarmManager(context),
                AlarmManager.RTC,
                newDate.time,
                pendingIntent
            )
        } catch (e: SecurityException) {
            ToastNotifier.show(context,
                R.string.alarm_failed_to_schedule, Toast.LENGTH_LONG
            )
        }
    }

    /**
     * Builds the same PendingIntent identity as scheduleDayChangeAlarm so the alarm it set can be
     * found. FLAG_NO_CREATE makes getBroadcast return null instead of creating one when nothing
     * was scheduled.
     */
    private fun cancelDayChangeAlarm(context: Context) {
        val pendingIntent = PendingIntent.getBroadcast(
            context,
            0,
            Intent(onDayChangeIntent).setClass(context, AlarmClockWidgetProvider::class.java),
            PendingIntent.FLAG_NO_CREATE or PendingIntent.FLAG_IMMUTABLE
        )

        if (pendingIntent != null) {
            getAlarmManager(context).cancel(pendingIntent)
            // Cancelling the PendingIntent as well as the alarm removes it from the system, so a
            // later FLAG_NO_CREATE lookup returns null.
            pendingIntent.cancel()
        }
    }

    /**
     * on day change, we must reschedule the alarm for next day.
     */
    override fun onReceive(context: Context, intent: Intent) {
        Logger.debug("cc:NextClock", "Received action "+ intent.action)
        // The base Glance receiver handles the standard widget broadcasts first, and that is what
        // dispatches onEnabled and onDisabled below.
        super.onReceive(context, intent)
        // Any action outside this list goes to the base receiver only. Every listed action,
        // including the day change alarm's own broadcast, leads to a worker enqueue and a fresh
        // day change alarm.
        if (intent.action in arrayOf(
                "android.intent.action.SCREEN_ON",
                "android.intent.action.DATE_CHANGED",
                "android.intent.action.LOCALE_CHANGED",
                "android.intent.action.TIMEZONE_CHANGED",
                "android.appwidget.action.APPWIDGET_UPDATE",
                "com.dorroro.adaptativealarm.widget.ALARM_CHANGED",
                "com.dorroro.adaptativealarm.widget.ON_DAY_CHANGE",
                "com.dorroro.adaptativealarm.widget.ACTION_ON_CALENDAR_CHANGE",
                "com.dorroro.adaptativealarm.widget.ACTION_ON_WEATHER_CHANGE",
                "com.dorroro.adaptativealarm.widget.NEXT"
            )
        ) {
            launchAsync {
                if (intent.action == "com.dorroro.adaptativealarm.widget.NEXT") {
                    val appWidgetId = intent.getIntExtra(AppWidgetManager.EXTRA_APPWIDGET_ID, AppWidgetManager.INVALID_APPWIDGET_ID)
                    // -1 is the fallback when the extra is absent, and resolveAlarmIconType maps
                    // it to 0 like any unknown page.
                    val currentPageToUpdate = intent.getIntExtra("wmuCurrentPageNextClockAlarm", -1)
                    Logger.info("cc:NextClock", "Received action Next for $appWidgetId, being at $currentPageToUpdate")


                    val widgetState = GlanceAppWidgetManager(context).getGlanceIdBy(appWidgetId)

                    // Each display flag defaults to false when unset, so a widget with no stored
                    // settings always resolves back to page 0.
                    updateAppWidgetState(context, PreferencesGlanceStateDefinition, widgetState,
                        { prefs: Preferences ->
                        val displayWeatherForecast: Boolean = prefs[displayWeatherForecastKey] ?: false
                        val displayWeatherForecastToday: Boolean = prefs[displayWeatherForecastTodayKey] ?: false
                        val displayCalendarEvents: Boolean = prefs[displayCalendarEventsKey] ?: false
                        val displayCalendarEventsToday: Boolean = prefs[displayCalendarEventsTodayKey] ?: false


                        val alarmIconType = resolveAlarmIconType(
                            currentPageToUpdate,
                            displayWeatherForecast,
                            displayWeatherForecastToday,
                            displayCalendarEvents,
                            displayCalendarEventsToday,
                        )

                        // The lambda must return the new state. apply returns the mutable copy
                        // holding the new page, and that copy replaces the stored preferences.
                        prefs.toMutablePreferences().apply {
                            this[currentPageKey] = alarmIconType
                        }
                    })

                    /**
                     * Here we have to update the widget.
                     */

                    AlarmClockStateDefinition().update(context, widgetState)
                }



                // This runs after the page update for NEXT and directly for every other listed
                // action. The day change alarm is re-armed each time, which keeps the daily chain
                // going.
                AlarmClockWidgetWorker.enqueue(context)
                // ---------- scheduling
                scheduleDayChangeAlarm(context)
            }
        }
    }



    /**
     * Runs once the last widget instance is removed, after which no day change broadcast is left
     * to re-arm the alarm.
     */
    override fun onDisabled(context: Context) {
        super.onDisabled(context)

        // Cancel the scheduled day change alarm and its pending intent
        cancelDayChangeAlarm(context)
    }

    /**
     * Runs when the first widget instance is added, which starts the day change chain before any
     * other listed broadcast arrives.
     */
    override fun onEnabled(context: Context) {
        super.onEnabled(context)
        scheduleDayChangeAlarm(context)
    }

    companion object {
        @JvmField val tagVersion = GlanceAppWidget::class.java.getField("\$stable").getInt(null)

        /**
         * Shared template for both PendingIntents. Each use copies it and sets this receiver as
         * the explicit target, so the scheduling and cancelling lookups match.
         */
        private val onDayChangeIntent: Intent = Intent("com.dorroro.adaptativealarm.widget.ON_DAY_CHANGE")

        private fun getAlarmManager(context: Context): AlarmManager {
            return context.getSystemService(Context.ALARM_SERVICE) as AlarmManager
        }

        /**
         * Returns the next enabled page after [currentPage] (1 to 4), or 0 when no further page is enabled.
         */
        fun resolveAlarmIconType(
            currentPage: Int,
            displayWeatherForecast: Boolean,
            displayWeatherForecastToday: Boolean,
            displayCalendarEvents: Boolean,
            displayCalendarEventsToday: Boolean,
        ): Int {
            // Pages are tried in the fixed order 1 to 4, only forward from currentPage, and the
            // result wraps to 0 when none remains. For example, page 1 with weather today off and
            // calendar events on gives 3. Page 3 with calendar today off gives 0, and page 0 with
            // all four flags off stays 0. Values outside 0..3, such as -1 or 4, give 0.
            return when (currentPage) {
                0 -> when {
                    displayWeatherForecast -> 1
                    displayWeatherForecastToday -> 2
                    displayCalendarEvents -> 3
                    displayCalendarEventsToday -> 4
                    else -> 0
                }

                1 -> when {
                    displayWeatherForecastToday -> 2
                    displayCalendarEvents -> 3
                    displayCalendarEventsToday -> 4
                    else -> 0
                }

                2 -> when {
                    displayCalendarEvents -> 3
                    displayCalendarEventsToday -> 4
                    else -> 0
                }

                3 -> if (displayCalendarEventsToday) 4 else 0

                else -> 0
            }
        }

        /**
         * These string names are the keys persisted in each widget's Glance preferences, so
         * renaming one makes values already stored under the old name unreadable. The NEXT
         * handling above writes currentPageKey and reads the four display flags.
         */
        val widgetIdKey = intPreferencesKey("widgetId")
        val backgroundColorKey = intPreferencesKey("backgroundColor")
        val textColorKey = intPreferencesKey("textColor")
        val currentPageKey = intPreferencesKey("currentPage")
        val alarmIconTypeKey = intPreferencesKey("alarmIconType")
        val showNextAlarmDataKey = booleanPreferencesKey("showNextAlarmData")
        val showTimeKey = booleanPreferencesKey("showTime")
        val nextAlarmTimeMillisKey = longPreferencesKey("nextAlarmTimeMillis")
        val weatherOnAlarmTimeKey = stringPreferencesKey("weatherOnAlarmTime")
        val weatherOnAlarmDayKey = stringPreferencesKey("weatherOnAlarmDay")
        val weatherDailyForecastTodayKey = stringPreferencesKey("weatherDailyForecastToday")
        val calendarEventsKey = stringPreferencesKey("calendarEvents")
        val calendarEventsTodayKey = stringPreferencesKey("calendarEventsToday")
        val displayWeatherForecastKey = booleanPreferencesKey("displayWeatherForecast")
        val displayWeatherForecastTodayKey = booleanPreferencesKey("displayWeatherForecastToday")
        val displayCalendarEventsKey = booleanPreferencesKey("displayCalendarEvents")
        val displayCalendarEventsTodayKey = booleanPreferencesKey("displayCalendarEventsToday")

        val displayCurrentDateKey = booleanPreferencesKey("displayCurrentDate")
        val currentDateSizeKey = intPreferencesKey("currentDateSize")
        val displayNextAlarmKey = booleanPreferencesKey("displayNextAlarm")

        val weatherScreenTitleTextSizeKey = intPreferencesKey("weatherScreenTitleTextSize")
        val weatherScreenSummaryTextSizeKey = intPreferencesKey("weatherScreenSummaryTextSize")
        val weatherScreenComplementaryInformationTextSizeKey = intPreferencesKey("weatherScreenComplementaryInformationTextSize")
        val weatherScreenTemperatureOnAlarmTimeTextSizeKey = intPreferencesKey("weatherScreenTemperatureOnAlarmTimeTextSize")
        val weatherScreenIconSizeKey = intPreferencesKey("weatherScreenIconSize")
        val calendarTitleTextSizeKey = intPreferencesKey("calendarTitleTextSize")
        val calendarScreenEventLabelTextSizeKey = intPreferencesKey("calendarScreenEventLabelTextSize")
        val calendarScreenEventTimeTextSizeKey = intPreferencesKey("calendarScreenEventTimeTextSize")
        val calendarScreenEventLocationTextSizeKey = intPreferencesKey("calendarScreenEventLocationTextSize")
        val nextAlarmTextSizeKey = intPreferencesKey("nextAlarmTextSize")
        /**
         * The stored name differs in letter case from the property name and must stay as it is to
         * keep reading existing values.
         */
        val nextAlarmDateFormatKey = intPreferencesKey("nextALarmDateFormat")
        val currentDateFormatKey = intPreferencesKey("currentDateFormat")
        val dateOrTimeSizeKey = intPreferencesKey("dateOrTimeSize")
        val backgroundTransparencyKey = floatPreferencesKey("backgroundTransparency")
    }
}
