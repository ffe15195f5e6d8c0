package com.dorroro.adaptativealarm.ui.widgets.alarmclock

import android.content.Context
import android.text.format.DateFormat
import androidx.compose.ui.graphics.Color
import androidx.compose.ui.unit.dp
import androidx.datastore.preferences.core.Preferences
import androidx.glance.GlanceId
import androidx.glance.GlanceModifier
import androidx.glance.appwidget.GlanceAppWidget
import androidx.glance.appwidget.provideContent
import androidx.glance.background
import androidx.glance.currentState
import androidx.glance.layout.Column
import androidx.glance.layout.fillMaxSize
import androidx.glance.layout.padding
import androidx.glance.text.Text
import com.dorroro.adaptativealarm.R
import utils.StringUtils
import java.util.Calendar

/**
 * The alarm-clock widget: today's date and the next alarm, as AlarmClockWidgetWorker stored them.
 */
class AlarmClockStateDefinition : GlanceAppWidget() {
    override suspend fun provideGlance(context: Context, id: GlanceId) = provideContent {
        val next = currentState<Preferences>()[AlarmClockWidgetProvider.nextAlarmTimeMillisKey] ?: -1L
        Column(GlanceModifier.fillMaxSize().background(Color.White).padding(8.dp)) {
            Text(DateFormat.getLongDateFormat(context).format(Calendar.getInstance().time))
            Text(if (next > 0) StringUtils.formatCalendar(context, Calendar.getInstance().apply { timeInMillis = next })
                else context.getString(R.string.widget_no_alarm))
        }
    }
}
