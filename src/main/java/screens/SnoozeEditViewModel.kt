/*
 * Holds the snooze plug-in's choice in a state flow. It reads the application from the creation
 * extras, starts with the alarm id passed under its own key (or -1 for none), and loads the saved
 * alarms in a coroutine. The screen sends selections here, and requestSave hands the state and the
 * chosen alarm's label to the caller.
 */
package screens

import android.app.Application
import androidx.lifecycle.ViewModel
import androidx.lifecycle.ViewModelProvider
import androidx.lifecycle.viewModelScope
import androidx.lifecycle.viewmodel.CreationExtras
import com.dorroro.adaptativealarm.WakeMeUpApplication
import com.dorroro.adaptativealarm.model.ApplicationTheme
import com.dorroro.adaptativealarm.model.PremiumType
import com.dorroro.adaptativealarm.model.entity.Alarm
import kotlinx.coroutines.flow.MutableStateFlow
import kotlinx.coroutines.flow.StateFlow
import kotlinx.coroutines.launch

/**
 * The choice of the "snooze the next alarm" plug-in: one of the saved alarms.
 */
class SnoozeEditViewModel(extras: CreationExtras) : ViewModel() {
    data class UiState(val alarms: List<Alarm> = emptyList(), val selectedId: Long = -1L) {
        fun alarmId() = selectedId
    }

    /**
     * This is null when the extras carry no application, and then the settings fall back to
     * defaults and the alarm list stays empty.
     */
    private val app = extras[ViewModelProvider.AndroidViewModelFactory.APPLICATION_KEY] as Application?
    private val settings = (app as? WakeMeUpApplication)?.settingsRepository
    private val state = MutableStateFlow(UiState(selectedId = extras[ALARM_ID_KEY] ?: -1L))
    private val errorShown = MutableStateFlow(false)

    /**
     * Theme and premium type are read once at creation; no reference to their flows is kept, so
     * they never change afterwards.
     */
    val theme: StateFlow<ApplicationTheme> = MutableStateFlow(settings?.applicationTheme ?: ApplicationTheme.SYSTEM)
    val uiState: StateFlow<UiState> = state
    val premiumType: StateFlow<PremiumType> = MutableStateFlow(settings?.premiumType() ?: PremiumType.NOT_INITIALIZED)
    val errorDialog: StateFlow<Boolean> = errorShown

    init {
        viewModelScope.launch {
            val alarms = (app as? WakeMeUpApplication)?.alarmRepository?.getAlarms().orEmpty()
            state.value = state.value.copy(alarms = alarms)
        }
    }

    fun onSelectedAlarmIdChanged(id: Long) { state.value = state.value.copy(selectedId = id) }

    /** Hands over the choice and the chosen alarm's name (empty when none is chosen). */
    fun requestSave(onSave: (UiState, String) -> Unit) =
        onSave(state.value, state.value.alarms.firstOrNull { it.id == state.value.selectedId }?.label.orEmpty())

    fun reportMissingAlarm() { errorShown.value = true }
    fun hideErrorDialog() { errorShown.value = false }

    companion object {
        /**
         * Callers put the starting alarm id under this key, which they get through alarmIdKey.
         */
        private val ALARM_ID_KEY = object : CreationExtras.Key<Long> {}

        fun alarmIdKey() = ALARM_ID_KEY
    }
}
