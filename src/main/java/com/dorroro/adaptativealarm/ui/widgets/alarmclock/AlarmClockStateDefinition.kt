/*
 * Draws the alarm-clock widget with Glance from its Preferences state. The stored page number
 * picks what the column shows, and the text colour, background colour and transparency come from
 * the same state; each text size falls back to 14 sp. Page 0, and any number other than 1 to 4,
 * shows the date and the next alarm. Pages 1 and 2 each decode one weather forecast from JSON, and
 * pages 3 and 4 list calendar events. A tap on the column opens MainActivity, and the next-page
 * text runs GoToNextPageActionCallback with the widget id and the current page.
 */
package com.dorroro.adaptativealarm.ui.widgets.alarmclock

import android.appwidget.AppWidgetManager
import android.content.Context
import android.text.format.DateFormat
import androidx.compose.ui.graphics.Color
import androidx.compose.ui.unit.dp
import androidx.compose.ui.unit.sp
import androidx.datastore.preferences.core.Preferences
import androidx.glance.GlanceId
import androidx.glance.GlanceModifier
import androidx.glance.action.ActionParameters
import androidx.glance.action.actionParametersOf
import androidx.glance.action.clickable
import androidx.glance.appwidget.GlanceAppWidget
import androidx.glance.appwidget.GlanceAppWidgetManager
import androidx.glance.appwidget.action.actionRunCallback
import androidx.glance.action.actionStartActivity
import androidx.glance.appwidget.provideContent
import androidx.glance.background
import androidx.glance.currentState
import androidx.glance.layout.Column
import androidx.glance.layout.fillMaxSize
import androidx.glance.layout.padding
import androidx.glance.text.Text
import androidx.glance.text.TextStyle
import androidx.glance.unit.ColorProvider
import com.dorroro.adaptativealarm.MainActivity
import com.dorroro.adaptativealarm.R
import com.dorroro.adaptativealarm.model.calendar.CalendarEvent
import com.dorroro.adaptativealarm.weather.WeatherDayForecast
import com.dorroro.adaptativealarm.weather.WeatherHourlyForecast
import kotlinx.serialization.json.Json
import org.json.JSONArray
import utils.StringUtils
import java.util.Calendar

/**
 * The alarm-clock widget: today's date and the next alarm, then the pages its configure screen
 * turned on (the weather when the alarm rings, today's weather, the events of the alarm's day,
 * today's events), as AlarmClockWidgetWorker stored them. Its button shows the next page.
 */
class AlarmClockStateDefinition : GlanceAppWidget() {
    override suspend fun provideGlance(context: Context, id: GlanceId) {
        // The platform widget id is looked up once per provideGlance, before composing, so the
        // next-page action can name this widget.
        val appWidgetId = GlanceAppWidgetManager(context).getAppWidgetId(id)
        provideContent {
            val state = currentState<Preferences>()
            // Holds -1 when no next alarm is stored; only a positive value is formatted as a time.
            val next = state[AlarmClockWidgetProvider.nextAlarmTimeMillisKey] ?: -1L
            val page = state[AlarmClockWidgetProvider.currentPageKey] ?: 0
            // Missing colours fall back to black text on a white background at full alpha (1).
            val color = ColorProvider(Color(state[AlarmClockWidgetProvider.textColorKey] ?: android.graphics.Color.BLACK))
            fun style(size: Int?) = TextStyle(color = color, fontSize = (size ?: 14).sp)
            val background = Color(state[AlarmClockWidgetProvider.backgroundColorKey] ?: android.graphics.Color.WHITE)
                .copy(alpha = state[AlarmClockWidgetProvider.backgroundTransparencyKey] ?: 1f)
            Column(GlanceModifier.fillMaxSize().background(background).padding(8.dp)
                .clickable(actionStartActivity<MainActivity>())) {
                when (page) {
                    // A missing or undecodable forecast gives null, and the page then shows
                    // nothing but the next-page text.
                    1 -> hourly(state[AlarmClockWidgetProvider.weatherOnAlarmTimeKey])?.let {
                        Text(weatherText(it.summary, it.temperature), style = style(state[AlarmClockWidgetProvider.weatherScreenSummaryTextSizeKey]))
                    }
                    2 -> daily(state[AlarmClockWidgetProvider.weatherDailyForecastTodayKey])?.let {
                        Text(weatherText(it.summary, it.maxTemperature), style = style(state[AlarmClockWidgetProvider.weatherScreenSummaryTextSizeKey]))
                    }
                    // Page 3 reads calendarEventsKey and page 4 reads calendarEventsTodayKey. Each
                    // event is drawn as its start time followed by its label, or by an empty label
                    // when it has none.
                    3, 4 -> events(state[if (page == 3) AlarmClockWidgetProvider.calendarEventsKey else AlarmClockWidgetProvider.calendarEventsTodayKey])
                        .forEach { event ->
                            Text(StringUtils.formatTime(context, Calendar.getInstance().apply { timeInMillis = event.startTimestamp }) +
                                " " + (event.label ?: ""), style = style(state[AlarmClockWidgetProvider.calendarScreenEventLabelTextSizeKey]))
                        }
                    else -> {
                        // The value is compared with false rather than true, so a widget whose
                        // state lacks the key still shows the line.
                        if (state[AlarmClockWidgetProvider.displayCurrentDateKey] != false)
                            Text(DateFormat.getLongDateFormat(context).format(Calendar.getInstance().time),
                                style = style(state[AlarmClockWidgetProvider.currentDateSizeKey]))
                        if (state[AlarmClockWidgetProvider.displayNextAlarmKey] != false)
                            Text(if (next > 0) StringUtils.formatCalendar(context, Calendar.getInstance().apply { timeInMillis = next })
                                else context.getString(R.string.widget_no_alarm), style = style(state[AlarmClockWidgetProvider.nextAlarmTextSizeKey]))
                    }
                }
                // The next-page text appears only when resolveAlarmIconType returns anything but
                // 0, given 0 and the four page switches, with missing switches counted as off.
                if (AlarmClockWidgetProvider.resolveAlarmIconType(0, state[AlarmClockWidgetProvider.displayWeatherForecastKey] ?: false,
                        state[AlarmClockWidgetProvider.displayWeatherForecastTodayKey] ?: false,
                        state[AlarmClockWidgetProvider.displayCalendarEventsKey] ?: false,
                        state[AlarmClockWidgetProvider.displayCalendarEventsTodayKey] ?: false) != 0)
                    Text(context.getString(R.string.widget_next_page), style = style(null),
                        modifier = GlanceModifier.padding(top = 8.dp).clickable(actionRunCallback<GoToNextPageActionCallback>(
                            actionParametersOf(widgetIdKey to appWidgetId, currentPageKey to page))))
            }
        }
    }

    /**
     * A temperature of exactly -9999 drops the number. Otherwise the temperature is rounded, so
     * 12.5 gives "summary 13°".
     */
    private fun weatherText(summary: String, temperature: Float) =
        if (temperature == -9999f) summary else "$summary ${Math.round(temperature)}°"

    /**
     * runCatching turns any decoding failure into null instead of failing the widget's drawing.
     */
    private fun hourly(json: String?) = json?.let { runCatching { Json.decodeFromString(WeatherHourlyForecast.serializer(), it) }.getOrNull() }

    private fun daily(json: String?) = json?.let { runCatching { Json.decodeFromString(WeatherDayForecast.serializer(), it) }.getOrNull() }

    /**
     * A null or empty string gives no events. Otherwise every object of the JSON array becomes one
     * CalendarEvent, in array order.
     */
    private fun events(json: String?): List<CalendarEvent> = if (json.isNullOrEmpty()) emptyList()
        else JSONArray(json).let { array -> (0 until array.length()).map { CalendarEvent.fromJSON(array.getJSONObject(it)) } }

    companion object {
        /** The widget and the page that a tap of the next-page button starts from. */
        val widgetIdKey = ActionParameters.Key<Int>("widgetId")
        /**
         * The page is sent as it was drawn, so the callback steps on from the page the user saw.
         */
        val currentPageKey = ActionParameters.Key<Int>("currentPage")

        /** The extra that names the widget to configure. */
        val appWidgetIdKey = ActionParameters.Key<Int>(AppWidgetManager.EXTRA_APPWIDGET_ID)
    }
}
