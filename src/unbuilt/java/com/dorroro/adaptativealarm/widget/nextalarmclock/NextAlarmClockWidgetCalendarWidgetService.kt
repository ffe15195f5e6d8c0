/*
 * Supplies the rows of a collection widget that lists calendar events for the day of the next
 * alarm. The service gives each widget host a factory tied to the widget id from the intent.
 * onDataSetChanged loads the events synchronously into calendarEvents, and getCount and getViewAt
 * then read that cached result, with all-day events first and timed events after. When there is no
 * next alarm, the alarm does not show calendar events, or loading throws AlarmException, an empty
 * result is stored, so the list shows a single no-event row.
 */
package com.dorroro.adaptativealarm.widget.nextalarmclock

import android.appwidget.AppWidgetManager
import android.content.Context
import android.content.Intent
import android.widget.RemoteViews
import android.widget.RemoteViewsService
import com.dorroro.adaptativealarm.R
import com.dorroro.adaptativealarm.managers.AlarmStateManager
import com.dorroro.adaptativealarm.model.calendar.CalendarEvent
import com.dorroro.adaptativealarm.utils.AppUtils
import d5.CalendarEventsResult
import e5.CalendarEventReader
import o5.AlarmException
import java.util.Calendar
import kotlinx.coroutines.GlobalScope
import kotlinx.coroutines.launch
import kotlinx.coroutines.runBlocking
import n8.WidgetViewBinder
import s7.Logger

class NextAlarmClockWidgetCalendarWidgetService : RemoteViewsService() {
    companion object {}

    override fun onGetViewFactory(intent: Intent): RemoteViewsFactory {
        return CalendarRemoteViewsFactory(intent, this)
    }

    private inner class CalendarRemoteViewsFactory
    /**
     * One factory is built per request, holding the widget id that the binder calls use to style
     * each row.
     */
    internal constructor(intent: Intent, mContext: Context) : RemoteViewsFactory {
        private val context: Context = mContext
        private var appWidgetId: Int
        private var calendarEvents: CalendarEventsResult? = null

        init {
            // Falls back to 0 when the intent carries no widget id.
            appWidgetId = intent.getIntExtra(AppWidgetManager.EXTRA_APPWIDGET_ID, 0)
        }

        override fun getViewTypeCount(): Int {
            // Matches the two layouts getViewAt can return: the all-day event layout used for
            // every event row, and the no-event layout.
            return 2
        }

        override fun hasStableIds(): Boolean {
            return true
        }

        // The number of UI rows
        override fun getCount(): Int {
            val allDayEvents = calendarEvents?.allDayEvents()?.size ?: 0
            val timedEvents = calendarEvents?.timedEvents()?.size ?: 0

            // Never returns less than 1, so an empty day still gets a row; for example, 2 all-day
            // and 3 timed events give 5 rows, and 0 and 0 give 1.
            return Math.max(allDayEvents + timedEvents, 1)
        }

        // Maps UI positions to an item's unique id
        override fun getItemId(position: Int): Long {
            return if (count == 0) 2000.toLong() else position.toLong()
        }

        override fun getLoadingView(): RemoteViews {
            // Shown by the host while a row from getViewAt is still being built.
            return RemoteViews(packageName, R.layout.widget_nextalarmclock_loading)
        }

        override fun getViewAt(position: Int): RemoteViews {
            Logger.info("AppNACalWSWS", "getViewAt() " + position)
            // This layout serves both all-day and timed events, and it stays unbound if
            // calendarEvents is still null.
            var views = RemoteViews(
                packageName,
                R.layout.widget_nextalarmclock_pagecalendar_alldayevent
            )

            calendarEvents?.let { calendarEvents ->
                if (calendarEvents.allDayEvents().size + calendarEvents.timedEvents().size == 0) {
                    views = RemoteViews(packageName, R.layout.widget_nextalarmclock_pagecalendar_noevent)
                    WidgetViewBinder.bindNoEvent(context, appWidgetId, views, null, true)
                } else {
                    var calendarEvent: CalendarEvent? = null

                    // A local copy of the position so it can be shifted into an index of the timed
                    // list.
                    var position = position

                    // All-day events come first, then the timed events
                    if (calendarEvents.allDayEvents().isNotEmpty()) {
                        if (calendarEvents.allDayEvents().size > position) {
                            calendarEvent = calendarEvents.allDayEvents()[position]
                        } else {
                            // For example, with 2 all-day events, position 3 becomes timed index
                            // 1.
                            position -= calendarEvents.allDayEvents().size
                        }
                    }

                    if (calendarEvent == null) {
                        // A position beyond both lists gets no event and falls through to
                        // bindNoEvent.
                        if (position < calendarEvents.timedEvents().size) {
                            calendarEvent = calendarEvents.timedEvents()[position]
                        }
                    }

                    calendarEvent?.let {
                        WidgetViewBinder.bindEvent(
                            context,
                            appWidgetId,
                            views,
                            it,
                            null, true)
                    } ?: run {
                        WidgetViewBinder.bindNoEvent(context, appWidgetId, views, null, true)
                    }
                }
            }

            return views
        }

        override fun onCreate() {
            Logger.info("AppNACalWSWS", "onCreate() for calendars")
        }

        override fun onDataSetChanged() {
            val alarmRepository = AppUtils.getAlarmRepository(context)
            Logger.info("AppNACalWSWS", "onDataSetChanged() for calendars")

            // calendarEvents is assigned in this block before onDataSetChanged returns.
            runBlocking {
                // Clearing the cache first means a skipped or failed load cannot leave the
                // previous result in place.
                calendarEvents = null
                val nextAlarm = AlarmStateManager.getNextAlarmInstance(context)
                nextAlarm?.let { instance ->
                    val alarmTime = instance.alarmTime
                    try{
                        // Only AlarmException is caught below; in that case it is logged and
                        // calendarEvents stays null.
                        val alarm = alarmRepository.getAlarm(instance.alarmId!!,false,false,false,false)

                        // When the alarm does not show calendar events, calendarEvents ends up
                        // empty.
                        if (alarm.showCalendarEvents) {
                            // Clears the hour, minute and millisecond of the alarm's Calendar
                            // before it is passed to CalendarEventReader, so 07:30 becomes 00:00
                            // on the same date.
                            alarmTime.set(Calendar.HOUR_OF_DAY,0)
                            alarmTime.set(Calendar.MINUTE,0)
                            alarmTime.set(Calendar.MILLISECOND,0)

                            val events = CalendarEventReader.readEvents(context, alarmTime)

                            calendarEvents = events

                        }

                    } catch (e : AlarmException){
                        Logger.warning("AppNACalWSWS", e.message.toString())
                    }
                }

                calendarEvents ?: run {
                    // Every path leaves a non-null result here, so getCount returns at least 1 and
                    // getViewAt can bind the no-event layout.
                    calendarEvents = CalendarEventsResult()
                }

            }
        }

        override fun onDestroy() {
            Logger.info("AppNACalWSWS", "onDestroy() for calendars")
        }

    }
}
