/*
 * Supplies a collection widget with rows about the next alarm. The factory's onDataSetChanged
 * blocks while it fetches the next alarm instance and its alarm, and stores them with the detailed
 * flag in fields. getCount, getViewAt and the other factory callbacks then only read those fields,
 * so views reflect whatever the last refresh stored. The detailed flag, derived from
 * WeatherIconLoader.hasWeather, sets both the row count and row 0's layout and binder. Each row is
 * a fresh RemoteViews filled by one WidgetViewBinder call.
 */
package com.dorroro.adaptativealarm.widget.nextalarmclock

import android.appwidget.AppWidgetManager
import android.content.Context
import android.content.Intent
import android.widget.RemoteViews
import android.widget.RemoteViewsService
import com.dorroro.adaptativealarm.R
import com.dorroro.adaptativealarm.managers.AlarmStateManager
import com.dorroro.adaptativealarm.model.entity.Alarm
import com.dorroro.adaptativealarm.model.entity.AlarmInstance
import com.dorroro.adaptativealarm.utils.AppUtils
import k8.WeatherIconLoader
import n8.WidgetViewBinder
import s7.Logger
import kotlinx.coroutines.runBlocking
import o5.AlarmException

class NextAlarmClockWidgetWeatherWidgetService : RemoteViewsService() {

    companion object {
        private val logTag: String = "dorroroNACWSWS"

        // Layouts the factory may return; its size is the view type count
        val layoutIds = intArrayOf(
            R.layout.widget_nextalarmclock_weather_2details,
            R.layout.widget_nextalarmclock_weather_2details,
            R.layout.widget_nextalarmclock_weather_1detail
        )
    }

    /**
     * Each call builds a new factory holding this intent's widget id and the service as its
     * context.
     */
    override fun onGetViewFactory(intent: Intent): RemoteViewsFactory {
        return WidgetFactory(intent, this)
    }

    private inner class WidgetFactory(
        intent: Intent,
        private val mContext: Context
    ) : RemoteViewsFactory {

        private var alarm: Alarm? = null
        private var alarmInstance: AlarmInstance? = null
        private var detailed = false
        /**
         * Read once when the factory is built; it is INVALID_APPWIDGET_ID when the intent lacks
         * the extra, and it is passed unchanged to every binder call.
         */
        private var appWidgetId: Int = intent.getIntExtra(
            AppWidgetManager.EXTRA_APPWIDGET_ID, AppWidgetManager.INVALID_APPWIDGET_ID
        )

        override fun onCreate() {
            Logger.e(logTag, "onCreate()")
        }

        /**
         * Reloads the next alarm instance and its alarm in the background.
         */
        override fun onDataSetChanged() {
            val alarmsRepo = AppUtils.alarmRepository(mContext)
            // The lookup blocks this call, so alarmInstance, alarm and detailed are updated
            // before this method returns.
            runBlocking<Unit> {
                // Get the current next alarm instance
                alarmInstance = AlarmStateManager.getNextAlarmInstance(mContext)
                // Reset before any lookup, so an absent instance or an AlarmException leaves
                // getCount at 2.
                detailed = false

                try {
                    // Handle null alarm instance
                    if (alarmInstance == null) {
                        // Leaves detailed false; alarm is not touched on this path and keeps
                        // whatever the previous refresh stored.
                        return@runBlocking
                    }

                    // Non-null assertion after check
                    val instance = alarmInstance!!

                    val alarmId = instance.alarmId!!

                    alarm = alarmsRepo.getAlarm(
                        alarmId,
                        includeDaysOfWeek = false,
                        includeSoundsCrescendo = false,
                        includeWeathers = false,
                        includeConfigs = false,
                    )

                    // Only reached when the alarm lookup did not throw; true gives three rows and
                    // the detailed layout for row 0.
                    detailed = WeatherIconLoader.hasWeather(alarmInstance)
                } catch (e: AlarmException) {
                    // The exception is logged and swallowed; alarmInstance stays set while
                    // detailed stays false, so the widget shows two rows.
                    Logger.d(logTag, "${e.message}")
                }
            }
        }

        override fun onDestroy() {
            Logger.e(logTag, "onDestroy()")
        }

        /**
         * Example: detailed true gives positions 0 to 2, and false gives 0 and 1, so position 2 is
         * only requested after a detailed refresh.
         */
        override fun getCount(): Int = if (detailed) 3 else 2

        /**
         * layoutIds lists the 2details layout twice, so this reports 3 types for two distinct
         * layouts.
         */
        override fun getViewTypeCount(): Int = layoutIds.size

        /**
         * Ids equal positions; with hasStableIds true, the same position maps to the same id on
         * every refresh.
         */
        override fun getItemId(position: Int): Long = position.toLong()

        override fun hasStableIds(): Boolean = true

        /**
         * Shown by the host until getViewAt returns a row.
         */
        override fun getLoadingView(): RemoteViews {
            // Minimal view to show while inflating remote views
            return RemoteViews(packageName, R.layout.widget_nextalarmclock_loading)
        }

        /**
         * Inflates the layout for the given position and hands it to the binder.
         */
        override fun getViewAt(position: Int): RemoteViews? {
            // Row 0 switches layout on detailed: the 2details layout with bindDetailed when true,
            // and the 1detail layout with bindBasic when false.
            return when (position) {
                0 -> {
                    if (detailed) {
                        val rv = RemoteViews(packageName, R.layout.widget_nextalarmclock_weather_2details)
                        // Passes null for iconPackId and true for excludeDayNames, as every other
                        // binder call here does.
                        WidgetViewBinder.bindDetailed(
                            mContext,
                            appWidgetId,
                            rv,
                            alarmInstance,
                            alarm,
                            iconPackId = null,
                            excludeDayNames = true,
                            detailed = detailed
                        )
                        rv
                    } else {
                        val rv = RemoteViews(packageName, R.layout.widget_nextalarmclock_weather_1detail)
                        WidgetViewBinder.bindBasic(
                            mContext,
                            appWidgetId,
                            rv,
                            alarmInstance,
                            alarm,
                            iconPackId = null,
                            excludeDayNames = true,
                            detailed = detailed
                        )
                        rv
                    }
                }

                // Binds the basic row when there is no instance or its weather flag is false.
                1 -> {
                    // Weather variant (2 details layout)
                    val rv = RemoteViews(packageName, R.layout.widget_nextalarmclock_weather_2details)
                    if (alarmInstance?.weather == true) {
                        WidgetViewBinder.bindWeather(
                            mContext,
                            appWidgetId,
                            rv,
                            alarmInstance,
                            alarm,
                            iconPackId = null,
                            excludeDayNames = true,
                            detailed = detailed
                        )
                    } else {
                        WidgetViewBinder.bindBasic(
                            mContext,
                            appWidgetId,
                            rv,
                            alarmInstance,
                            alarm,
                            iconPackId = null,
                            excludeDayNames = true,
                            detailed = detailed
                        )
                    }
                    rv
                }

                // Only reached when detailed is true, since getCount returns 3 only then; binds
                // the basic content into the 2details layout.
                2 -> {
                    val rv = RemoteViews(packageName, R.layout.widget_nextalarmclock_weather_2details)
                    WidgetViewBinder.bindBasic(
                        mContext,
                        appWidgetId,
                        rv,
                        alarmInstance,
                        alarm,
                        iconPackId = null,
                        excludeDayNames = true,
                        detailed = detailed
                    )
                    rv
                }

                else -> null
            }
        }
    }
}
