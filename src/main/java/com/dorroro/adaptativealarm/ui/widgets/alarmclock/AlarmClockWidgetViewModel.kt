/*
 * Keeps the alarm-clock widget's configure choices in one State flow. init loads them from the
 * widget's Glance Preferences, the screen edits them through change, and save writes them back
 * under the same keys the widget reads. After the write, save queues AlarmClockWidgetWorker and
 * then calls back on the main thread. Until the load finishes, or if it fails, the screen sees the
 * State defaults.
 */
package com.dorroro.adaptativealarm.ui.widgets.alarmclock

import android.appwidget.AppWidgetManager
import androidx.compose.ui.graphics.Color
import androidx.compose.ui.graphics.toArgb
import androidx.datastore.preferences.core.Preferences
import androidx.glance.appwidget.GlanceAppWidgetManager
import androidx.glance.appwidget.state.getAppWidgetState
import androidx.glance.appwidget.state.updateAppWidgetState
import androidx.glance.state.PreferencesGlanceStateDefinition
import androidx.lifecycle.ViewModel
import androidx.lifecycle.ViewModelProvider
import androidx.lifecycle.viewModelScope
import androidx.lifecycle.viewmodel.CreationExtras
import com.dorroro.adaptativealarm.WakeMeUpApplication
import com.dorroro.adaptativealarm.model.ApplicationTheme
import com.dorroro.adaptativealarm.model.PremiumType
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.flow.MutableStateFlow
import kotlinx.coroutines.flow.StateFlow
import kotlinx.coroutines.flow.update
import kotlinx.coroutines.launch
import kotlinx.coroutines.withContext
import com.dorroro.adaptativealarm.ui.widgets.alarmclock.AlarmClockWidgetProvider.Companion as Keys

/**
 * The choices of the alarm-clock widget's configure screen, read from and saved into the widget's
 * state: its colours, what it shows and its pages.
 */
class AlarmClockWidgetViewModel(extras: CreationExtras) : ViewModel() {
    /**
     * The creation extras must carry the application, and it must be a WakeMeUpApplication, or
     * building the view model fails.
     */
    private val app = extras[ViewModelProvider.AndroidViewModelFactory.APPLICATION_KEY] as WakeMeUpApplication
    /**
     * Without a widget id in the extras, the id is INVALID_APPWIDGET_ID; any failure of init's
     * load keeps the defaults.
     */
    private val appWidgetId = extras[key()] ?: AppWidgetManager.INVALID_APPWIDGET_ID

    data class State(
        val backgroundColor: Color = Color.White,
        val textColor: Color = Color.Black,
        val transparency: Float = 1f,
        val displayCurrentDate: Boolean = true,
        val displayNextAlarm: Boolean = true,
        val nextAlarmTextSize: Int = 14,
        val displayWeatherForecast: Boolean = false,
        val displayWeatherForecastToday: Boolean = false,
        val displayCalendarEvents: Boolean = false,
        val displayCalendarEventsToday: Boolean = false,
    )

    private val mutableState = MutableStateFlow(State())
    val state: StateFlow<State> = mutableState

    /**
     * Each call builds a new flow holding the setting as read at that moment; it does not follow
     * later changes.
     */
    fun applicationTheme(): StateFlow<ApplicationTheme> = MutableStateFlow(app.settingsRepository.applicationTheme)
    fun premiumType(): StateFlow<PremiumType> = MutableStateFlow(app.settingsRepository.premiumType())

    init {
        viewModelScope.launch {
            // Any failure to find the widget or read its state ends the load and leaves the
            // default State.
            val prefs = runCatching {
                getAppWidgetState(app, PreferencesGlanceStateDefinition, GlanceAppWidgetManager(app).getGlanceIdBy(appWidgetId))
            }.getOrNull() ?: return@launch
            val default = State()
            // The arguments are positional, so they must follow State's field order. Swapping two
            // fields of the same type would load each value into the other.
            mutableState.value = State(
                Color(prefs[Keys.backgroundColorKey] ?: default.backgroundColor.toArgb()),
                Color(prefs[Keys.textColorKey] ?: default.textColor.toArgb()),
                prefs[Keys.backgroundTransparencyKey] ?: default.transparency,
                prefs[Keys.displayCurrentDateKey] ?: default.displayCurrentDate,
                prefs[Keys.displayNextAlarmKey] ?: default.displayNextAlarm,
                prefs[Keys.nextAlarmTextSizeKey] ?: default.nextAlarmTextSize,
                prefs[Keys.displayWeatherForecastKey] ?: false,
                prefs[Keys.displayWeatherForecastTodayKey] ?: false,
                prefs[Keys.displayCalendarEventsKey] ?: false,
                prefs[Keys.displayCalendarEventsTodayKey] ?: false,
            )
        }
    }

    /**
     * update reruns the lambda if another update lands in between, so change lambdas should only
     * copy the state they are given.
     */
    fun change(change: (State) -> State) = mutableState.update(change)

    /** Saves the choices into the widget's state, has the widget drawn anew, then calls [onSaved]. */
    fun save(widgetId: Int, onSaved: () -> Unit) {
        // The state is read before launching, so edits made after save began don't reach the
        // widget.
        val chosen = state.value
        // This runs on the application's scope rather than viewModelScope, which is cancelled when
        // the view model is cleared.
        app.applicationScope.launch {
            val glanceId = GlanceAppWidgetManager(app).getGlanceIdBy(widgetId)
            updateAppWidgetState(app, PreferencesGlanceStateDefinition, glanceId) { prefs: Preferences ->
                prefs.toMutablePreferences().apply {
                    this[Keys.widgetIdKey] = widgetId
                    this[Keys.backgroundColorKey] = chosen.backgroundColor.toArgb()
                    this[Keys.textColorKey] = chosen.textColor.toArgb()
                    this[Keys.backgroundTransparencyKey] = chosen.transparency
                    this[Keys.displayCurrentDateKey] = chosen.displayCurrentDate
                    this[Keys.displayNextAlarmKey] = chosen.displayNextAlarm
                    this[Keys.nextAlarmTextSizeKey] = chosen.nextAlarmTextSize
                    this[Keys.displayWeatherForecastKey] = chosen.displayWeatherForecast
                    this[Keys.displayWeatherForecastTodayKey] = chosen.displayWeatherForecastToday
                    this[Keys.displayCalendarEventsKey] = chosen.displayCalendarEvents
                    this[Keys.displayCalendarEventsTodayKey] = chosen.displayCalendarEventsToday
                    // Each save puts the widget back on its first page.
                    this[Keys.currentPageKey] = 0
                }
            }
            // The worker is queued only after the state is written, so whatever it reads of this
            // state already holds the new choices.
            AlarmClockWidgetWorker.enqueue(app)
            // onSaved runs on the main thread, where the screen's result callback is called.
            withContext(Dispatchers.Main) { onSaved() }
        }
    }

    companion object {
        private val widgetIdKey = object : CreationExtras.Key<Int> {}
        /**
         * Whoever builds the view model must put the widget id under this very key object, because
         * CreationExtras keys match by instance.
         */
        fun key(): CreationExtras.Key<Int> = widgetIdKey
    }
}
