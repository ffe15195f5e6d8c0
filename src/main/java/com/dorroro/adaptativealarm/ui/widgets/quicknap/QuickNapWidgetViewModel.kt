/*
 * Backs the quick-nap widget's configure screen. On creation it loads the widget's stored Glance
 * preferences into a QuickNapWidgetState. The setters replace that state through copy, and
 * saveWidget writes it back and redraws the widget. The widget id comes from CreationExtras under
 * APP_WIDGET_ID_KEY, so whatever builds this view model must put it there. uiState stays Loading
 * until the load finishes, and while it does, the setters and saveWidget do nothing.
 */
package com.dorroro.adaptativealarm.ui.widgets.quicknap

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
import com.dorroro.adaptativealarm.ui.components.UIState
import common.QuickNapWidgetState
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.flow.MutableStateFlow
import kotlinx.coroutines.flow.StateFlow
import kotlinx.coroutines.launch
import kotlinx.coroutines.withContext
import nightmode.ErrorDialogHolder

/**
 * The choices of the quick-nap widget's configure screen, read from and saved into the widget's
 * state: its colours and the length of its nap, one of the quick-nap lengths of the settings.
 */
class QuickNapWidgetViewModel(extras: CreationExtras) : ViewModel(), ErrorDialogHolder {
    /**
     * The cast throws unless the running application is WakeMeUpApplication.
     */
    private val app = extras[ViewModelProvider.AndroidViewModelFactory.APPLICATION_KEY] as WakeMeUpApplication
    /**
     * Without an id this is INVALID_APPWIDGET_ID; the load below then falls back to defaults if
     * the lookup fails.
     */
    private val appWidgetId = extras[APP_WIDGET_ID_KEY] ?: AppWidgetManager.INVALID_APPWIDGET_ID

    /**
     * Read once at creation; later changes to the setting do not reach this flow.
     */
    val applicationTheme: StateFlow<ApplicationTheme> = MutableStateFlow(app.settingsRepository.applicationTheme)

    private val state = MutableStateFlow<UIState>(UIState.Loading)
    val uiState: StateFlow<UIState> = state

    private val errorShown = MutableStateFlow(false)
    override fun errorDialogFlow(): StateFlow<Boolean> = errorShown
    fun showErrorDialog() { errorShown.value = true }
    fun hideErrorDialog() { errorShown.value = false }

    init {
        viewModelScope.launch {
            // runCatching turns any failure to find or read the widget's state into null, so the
            // screen leaves Loading with defaults instead of staying stuck.
            val prefs = runCatching {
                getAppWidgetState(app, PreferencesGlanceStateDefinition, GlanceAppWidgetManager(app).getGlanceIdBy(appWidgetId))
            }.getOrNull()
            // Defaults: white background, black text, duration -1, and the lengths 15, 30, 45 and
            // 60 when the settings give none.
            state.value = QuickNapWidgetState(
                Color(prefs?.get(QuickNapWidgetProvider.getBackgroundColorKey) ?: Color.White.toArgb()),
                Color(prefs?.get(QuickNapWidgetProvider.getTextColorKey) ?: Color.Black.toArgb()),
                prefs?.get(QuickNapWidgetProvider.getCustomDurationKey) ?: -1,
                app.settingsRepository.getQuickNapMinutes(false).toList().ifEmpty { listOf(15, 30, 45, 60) },
            )
        }
    }

    /**
     * Applies a change only once the loaded state is present; during Loading the call is dropped.
     */
    private fun change(change: (QuickNapWidgetState) -> QuickNapWidgetState) {
        (state.value as? QuickNapWidgetState)?.let { state.value = change(it) }
    }

    fun setBackgroundColor(color: Color) = change { it.copy(backgroundColor = color) }
    fun setTextColor(color: Color) = change { it.copy(textColor = color) }
    fun setDuration(minutes: Int) = change { it.copy(duration = minutes) }

    /** Saves the choices into the widget's state, draws it anew, then calls [onSaved]. */
    fun saveWidget(onSaved: () -> Unit) {
        // While still loading, nothing is saved and onSaved is never called.
        val chosen = state.value as? QuickNapWidgetState ?: return
        // Launched in the application's scope rather than viewModelScope, so the save finishes
        // even if the screen closes and this view model is cleared.
        app.applicationScope.launch {
            val glanceId = GlanceAppWidgetManager(app).getGlanceIdBy(appWidgetId)
            // Starts from a copy of the existing preferences, so keys not set here keep their
            // values.
            updateAppWidgetState(app, PreferencesGlanceStateDefinition, glanceId) { prefs: Preferences ->
                prefs.toMutablePreferences().apply {
                    this[QuickNapWidgetProvider.getWidgetIdKey] = appWidgetId
                    this[QuickNapWidgetProvider.getBackgroundColorKey] = chosen.backgroundColor.toArgb()
                    this[QuickNapWidgetProvider.getTextColorKey] = chosen.textColor.toArgb()
                    this[QuickNapWidgetProvider.getCustomDurationKey] = chosen.duration
                }
            }
            // Must come after updateAppWidgetState, so the redraw reads the values just written.
            QuickNapStateDefinition().update(app, glanceId)
            // onSaved runs on the main thread, only after the redraw was requested.
            withContext(Dispatchers.Main) { onSaved() }
        }
    }

    companion object {
        /**
         * Extras are looked up by this object's identity, so callers must pass this same key
         * instance.
         */
        val APP_WIDGET_ID_KEY = object : CreationExtras.Key<Int> {}
    }
}
