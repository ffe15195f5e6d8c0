/*
 * Lays out the alarm-clock widget's options in one scrolling column that mirrors the view model's
 * state. Each control reads one State field and writes it back through viewModel.change, which
 * copies the state with that field replaced. Nothing reaches the widget until save, which writes
 * the choices for widgetId. Once that is done, save hands back an Intent carrying that id as
 * EXTRA_APPWIDGET_ID. Cancel only calls onFinish.
 */
package com.dorroro.adaptativealarm.ui.widgets.alarmclock

import android.appwidget.AppWidgetManager
import android.content.Intent
import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.Row
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.rememberScrollState
import androidx.compose.foundation.verticalScroll
import androidx.compose.runtime.Composable
import androidx.compose.runtime.getValue
import androidx.compose.ui.Modifier
import androidx.compose.ui.res.stringResource
import androidx.compose.ui.unit.dp
import androidx.lifecycle.compose.collectAsStateWithLifecycle
import com.dorroro.adaptativealarm.R
import common.PrimaryButton
import common.SecondaryButton
import settings.ColorPicker
import settings.SectionHeader
import settings.SectionSubHeader
import settings.Slider
import settings.SliderValueFormat
import settings.SwitchWithLabel

/**
 * The alarm-clock widget's options: its colours and transparency, what its first page shows and
 * the pages that follow it. Save hands back the widget's id in [onResult]; cancel calls [onFinish].
 */
@Composable
fun AlarmClockConfigureScreen(widgetId: Int, viewModel: AlarmClockWidgetViewModel, onResult: (Intent) -> Unit, onFinish: () -> Unit) {
    // collectAsStateWithLifecycle stops collecting while the screen is below STARTED, so the
    // controls show the latest state when the screen returns.
    val state by viewModel.state.collectAsStateWithLifecycle()
    Column(Modifier.fillMaxWidth().verticalScroll(rememberScrollState())) {
        SectionHeader(R.string.widget_configure_background)
        ColorPicker(state.backgroundColor) { color -> viewModel.change { it.copy(backgroundColor = color) } }
        SectionSubHeader(R.string.widget_configure_opacity)
        // Transparency is stored from 0 to 1, but the slider runs in percent: 0.4 shows as 40, and
        // dragging to 65 stores 0.65.
        Slider(beginValuePercentage = state.transparency * 100f, type = SliderValueFormat.PERCENTAGE, valueRange = 0f..100f,
            showTicks = false, onValueChange = { value -> viewModel.change { it.copy(transparency = value / 100f) } })
        SectionHeader(R.string.widget_configure_text)
        ColorPicker(state.textColor) { color -> viewModel.change { it.copy(textColor = color) } }
        SectionSubHeader(R.string.widget_configure_size)
        // The size slider runs from 10 to 30, and toInt drops the fraction, so 17.8 stores 17.
        Slider(beginValuePercentage = state.nextAlarmTextSize.toFloat(), type = SliderValueFormat.NONE, valueRange = 10f..30f,
            showTicks = false, onValueChange = { value -> viewModel.change { it.copy(nextAlarmTextSize = value.toInt()) } })
        // These two switches decide whether the widget's first page draws today's date and the
        // next alarm.
        SwitchWithLabel(stringResource(R.string.widget_configure_date), state.displayCurrentDate) { show -> viewModel.change { it.copy(displayCurrentDate = show) } }
        SwitchWithLabel(stringResource(R.string.widget_next_alarm_description), state.displayNextAlarm) { show -> viewModel.change { it.copy(displayNextAlarm = show) } }
        SectionHeader(R.string.widget_configure_pages)
        // The four page switches pick which extra pages the widget offers after its first one.
        SwitchWithLabel(stringResource(R.string.widget_configure_weather), state.displayWeatherForecast) { show -> viewModel.change { it.copy(displayWeatherForecast = show) } }
        SwitchWithLabel(stringResource(R.string.widget_configure_weather_today), state.displayWeatherForecastToday) { show -> viewModel.change { it.copy(displayWeatherForecastToday = show) } }
        SwitchWithLabel(stringResource(R.string.widget_configure_events), state.displayCalendarEvents) { show -> viewModel.change { it.copy(displayCalendarEvents = show) } }
        SwitchWithLabel(stringResource(R.string.widget_configure_events_today), state.displayCalendarEventsToday) { show -> viewModel.change { it.copy(displayCalendarEventsToday = show) } }
        Row(Modifier.fillMaxWidth().padding(16.dp), horizontalArrangement = Arrangement.End) {
            SecondaryButton(R.string.widget_configure_cancel, onFinish)
            PrimaryButton(R.string.widget_configure_save, {
                // onResult runs only after save has written the state and queued the widget
                // worker, so the host gets the id once the widget's values are stored.
                viewModel.save(widgetId) { onResult(Intent().putExtra(AppWidgetManager.EXTRA_APPWIDGET_ID, widgetId)) }
            }, Modifier.padding(start = 16.dp))
        }
    }
}
