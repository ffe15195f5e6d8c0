/*
 * Holds the plug-in screen's state. It starts at SharingPolicy.initialState and becomes a UiState
 * once a coroutine has read the alarms from the application's repository. The selected id starts
 * from the creation extras (-1 when absent) and is also kept in a field, so a tap made before
 * loading ends is not lost. Theme and premium type are read once at creation from the settings,
 * and the error-dialog flag is set and cleared by its two methods.
 */
package editor

import android.app.Application
import androidx.lifecycle.ViewModel
import androidx.lifecycle.ViewModelProvider
import androidx.lifecycle.viewModelScope
import androidx.lifecycle.viewmodel.CreationExtras
import com.dorroro.adaptativealarm.WakeMeUpApplication
import com.dorroro.adaptativealarm.model.ApplicationTheme
import com.dorroro.adaptativealarm.model.PremiumType
import com.dorroro.adaptativealarm.model.entity.Alarm
import com.dorroro.adaptativealarm.ui.components.SharingPolicy
import kotlinx.coroutines.flow.MutableStateFlow
import kotlinx.coroutines.flow.StateFlow
import kotlinx.coroutines.launch

/**
 * The choice of the "skip the next alarm" plug-in: one of the saved alarms, Loading until they
 * are read.
 */
class TaskerEditViewModel(extras: CreationExtras) : ViewModel() {
    /**
     * alarmId is the same value as selectedId under another name.
     */
    data class UiState(val alarms: List<Alarm>, val selectedId: Long) : SharingPolicy() {
        val alarmId: Long get() = selectedId
    }

    /**
     * When the extras lack the application, or it is not a WakeMeUpApplication, settings is null
     * and theme and premium type fall back to SYSTEM and NOT_INITIALIZED.
     */
    private val app = extras[ViewModelProvider.AndroidViewModelFactory.APPLICATION_KEY] as Application?
    private val settings = (app as? WakeMeUpApplication)?.settingsRepository
    private var selectedId = extras[ALARM_ID_KEY] ?: -1L
    private val state = MutableStateFlow<SharingPolicy>(SharingPolicy.initialState)
    private val errorShown = MutableStateFlow(false)

    val theme: StateFlow<ApplicationTheme> = MutableStateFlow(settings?.applicationTheme ?: ApplicationTheme.SYSTEM)
    val componentState: StateFlow<SharingPolicy> = state
    val premiumType: StateFlow<PremiumType> = MutableStateFlow(settings?.premiumType() ?: PremiumType.NOT_INITIALIZED)
    val errorDialog: StateFlow<Boolean> = errorShown

    init {
        viewModelScope.launch {
            // The arguments are evaluated in order, so selectedId is read only after getAlarms
            // returns and picks up a choice made during loading. Without a repository the list is
            // empty.
            state.value = UiState((app as? WakeMeUpApplication)?.alarmRepository?.getAlarms().orEmpty(), selectedId)
        }
    }

    /**
     * Before the state is a UiState only the field changes, and the UiState built in init takes
     * the new value from it.
     */
    fun onSelectedAlarmIdChanged(id: Long) {
        selectedId = id
        (state.value as? UiState)?.let { state.value = it.copy(selectedId = id) }
    }

    /** Hands over the choice and the chosen alarm's name (empty when none is chosen). */
    fun requestResult(onResult: (UiState, String) -> Unit) {
        // Before loading ends, the result carries no alarms, so no label matches and the name is
        // empty.
        val current = state.value as? UiState ?: UiState(emptyList(), selectedId)
        onResult(current, current.alarms.firstOrNull { it.id == current.selectedId }?.label.orEmpty())
    }

    fun showInvalidAlarmError() { errorShown.value = true }
    fun hideErrorDialog() { errorShown.value = false }

    companion object {
        /**
         * The key under which the caller passes the preselected alarm id in the CreationExtras.
         */
        val ALARM_ID_KEY = object : CreationExtras.Key<Long> {}
    }
}
