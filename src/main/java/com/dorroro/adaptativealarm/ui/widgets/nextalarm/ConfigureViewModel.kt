/*
 * Keeps the next-alarm widget's configure choices in one State flow. init loads them from the
 * widget's Glance Preferences, and each control has a setter that copies the state with one field
 * replaced. save writes the choices back and then refreshes the widgets. The three text sizes live
 * as NextAlarmSliderState values in the flow but are stored as whole numbers. If the load fails,
 * the screen keeps the State defaults.
 */
package com.dorroro.adaptativealarm.ui.widgets.nextalarm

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
import com.dorroro.adaptativealarm.managers.AlarmStateManager
import com.dorroro.adaptativealarm.model.ApplicationTheme
import kotlinx.coroutines.flow.MutableStateFlow
import kotlinx.coroutines.flow.StateFlow
import kotlinx.coroutines.flow.update
import kotlinx.coroutines.launch
import com.dorroro.adaptativealarm.ui.widgets.nextalarm.WakeMeUpNextAlarmWidgetProvider.Companion as Keys

/**
 * The choices of the next-alarm widget's configure screen, read from and saved into the widget's
 * state.
 */
class ConfigureViewModel(extras: CreationExtras) : ViewModel() {
    /**
     * The creation extras must carry the application as a WakeMeUpApplication, or building the
     * view model fails.
     */
    private val app = extras[ViewModelProvider.AndroidViewModelFactory.APPLICATION_KEY] as WakeMeUpApplication
    /**
     * Only init's load uses this id; save writes to the id it is given.
     */
    private val appWidgetId = extras[APP_WIDGET_ID_KEY] ?: AppWidgetManager.INVALID_APPWIDGET_ID

    /**
     * The theme is read once, when the view model is built; later theme changes don't reach this
     * flow.
     */
    val theme: StateFlow<ApplicationTheme> = MutableStateFlow(app.settingsRepository.applicationTheme)

    /**
     * The default sizes of 2 match the fallback that init uses when the stored state lacks a size.
     */
    data class State(
        val showTextColor: Boolean = false,
        val textColor: Color = Color.Black,
        val showBackgroundColor: Boolean = false,
        val backgroundColor: Color = Color.White,
        val opacity: Float = 1f,
        val timeTextSize: NextAlarmSliderState = NextAlarmSliderState(2f),
        val showTitle: Boolean = true,
        val titleTextSize: NextAlarmSliderState = NextAlarmSliderState(2f),
        val showSubtitle: Boolean = true,
        val subtitleTextSize: NextAlarmSliderState = NextAlarmSliderState(2f),
        val showButtons: Boolean = true,
    )

    private val mutableState = MutableStateFlow(State())
    val state: StateFlow<State> = mutableState

    init {
        viewModelScope.launch {
            // Any failure to find the widget or read its state ends the load and leaves the
            // defaults.
            val prefs = runCatching {
                getAppWidgetState(app, PreferencesGlanceStateDefinition, GlanceAppWidgetManager(app).getGlanceIdBy(appWidgetId))
            }.getOrNull() ?: return@launch
            // The arguments are positional and must follow State's field order. The title reads
            // displayAlarmLabelKey and the subtitle reads displayAlarmDateKey, each with its own
            // size key.
            mutableState.value = State(
                prefs[Keys.overrideTextColorKey] ?: false,
                Color(prefs[Keys.overridenTextColorKey] ?: Color.Black.toArgb()),
                prefs[Keys.overrideBackgroundColorKey] ?: false,
                Color(prefs[Keys.overridenBackgroundColorKey] ?: Color.White.toArgb()),
                prefs[Keys.backgroundTransparencyKey] ?: 1f,
                NextAlarmSliderState((prefs[Keys.clockSizeKey] ?: 2).toFloat()),
                prefs[Keys.displayAlarmLabelKey] ?: true,
                NextAlarmSliderState((prefs[Keys.labelSizeKey] ?: 2).toFloat()),
                prefs[Keys.displayAlarmDateKey] ?: true,
                NextAlarmSliderState((prefs[Keys.alarmDateSizeKey] ?: 2).toFloat()),
                prefs[Keys.displayButtonsKey] ?: true,
            )
        }
    }

    /**
     * Each setter replaces one field through an atomic update, which may rerun the lambda if two
     * updates race.
     */
    fun setShowTextColor(show: Boolean) = mutableState.update { it.copy(showTextColor = show) }
    fun setTextColor(color: Color) = mutableState.update { it.copy(textColor = color) }
    fun setShowBackgroundColor(show: Boolean) = mutableState.update { it.copy(showBackgroundColor = show) }
    fun setBackgroundColor(color: Color) = mutableState.update { it.copy(backgroundColor = color) }
    /**
     * Only the time size arrives as an Int. The title and subtitle sizes arrive as floats and are
     * truncated only on save.
     */
    fun setTimeTextSize(size: Int) = mutableState.update { it.copy(timeTextSize = NextAlarmSliderState(size.toFloat())) }
    fun setTitleTextSize(size: Float) = mutableState.update { it.copy(titleTextSize = NextAlarmSliderState(size)) }
    fun setShowTitle(show: Boolean) = mutableState.update { it.copy(showTitle = show) }
    fun setShowButtons(show: Boolean) = mutableState.update { it.copy(showButtons = show) }
    fun setShowSubtitle(show: Boolean) = mutableState.update { it.copy(showSubtitle = show) }
    fun setSubtitleTextSize(size: Float) = mutableState.update { it.copy(subtitleTextSize = NextAlarmSliderState(size)) }

    /** The opacity slider goes from 0 to 100 %. */
    fun setOpacity(percentage: Float) = mutableState.update { it.copy(opacity = percentage / 100f) }

    /**
     * Saves the choices for the widget [appWidgetId], then draws it anew; this outlives the screen,
     * which closes at once.
     */
    fun save(appWidgetId: Int) {
        // The state is read before launching, so edits made after save began don't reach the
        // widget.
        val chosen = state.value
        // This runs outside viewModelScope, which is cancelled when the view model is cleared.
        app.applicationScope.launch {
            val glanceId = GlanceAppWidgetManager(app).getGlanceIdBy(appWidgetId)
            updateAppWidgetState(app, PreferencesGlanceStateDefinition, glanceId) { prefs: Preferences ->
                prefs.toMutablePreferences().apply {
                    // The parameter, not the field read from the extras, names the widget written
                    // here.
                    this[Keys.widgetIdKey] = appWidgetId
                    this[Keys.overrideTextColorKey] = chosen.showTextColor
                    // The colour is stored even while its override is off, so turning the override
                    // on later brings back the last chosen colour.
                    this[Keys.overridenTextColorKey] = chosen.textColor.toArgb()
                    this[Keys.overrideBackgroundColorKey] = chosen.showBackgroundColor
                    this[Keys.overridenBackgroundColorKey] = chosen.backgroundColor.toArgb()
                    this[Keys.backgroundTransparencyKey] = chosen.opacity
                    // toInt drops the fraction, so a slider at 2.8 stores 2 and reloads as 2.
                    this[Keys.clockSizeKey] = chosen.timeTextSize.value.toInt()
                    this[Keys.displayAlarmLabelKey] = chosen.showTitle
                    this[Keys.labelSizeKey] = chosen.titleTextSize.value.toInt()
                    this[Keys.displayAlarmDateKey] = chosen.showSubtitle
                    this[Keys.alarmDateSizeKey] = chosen.subtitleTextSize.value.toInt()
                    this[Keys.displayButtonsKey] = chosen.showButtons
                }
            }
            // The widgets are refreshed only after the state is written, so the redraw reads the
            // new values.
            AlarmStateManager.refreshWidgets(app)
        }
    }

    companion object {
        /**
         * The widget id must be put under this very key object, because CreationExtras keys match
         * by instance.
         */
        val APP_WIDGET_ID_KEY = object : CreationExtras.Key<Int> {}
    }
}
