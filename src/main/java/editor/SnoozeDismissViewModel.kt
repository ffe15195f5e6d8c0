/*
 * Keeps the plug-in screen's state in one MutableStateFlow of UiState. That state is seeded from
 * CreationExtras and then changed only through the public setters, while the alarm list loads in
 * the background. The theme and premium type are read once at creation. errorDialog is a separate
 * flag that noAlarmsSelected sets and hideErrorDialog clears.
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
import kotlinx.coroutines.flow.MutableStateFlow
import kotlinx.coroutines.flow.StateFlow
import kotlinx.coroutines.launch

/**
 * The choices of the "snooze/dismiss" plug-in: the saved alarms whose ringing occurrence it acts
 * on, and whether it snoozes or dismisses it.
 */
class SnoozeDismissViewModel(extras: CreationExtras) : ViewModel() {
    /**
     * selectedIds may hold ids that are not in choices; alarms filters them out, so it stays empty
     * until the choices load.
     */
    data class UiState(val choices: List<Alarm> = emptyList(), val selectedIds: Set<Long> = emptySet(),
                       val snoozeSelected: Boolean = false, val dismissSelected: Boolean = false) {
        /** The chosen alarms, in the order of the list. */
        val alarms: List<Alarm> get() = choices.filter { it.id in selectedIds }
    }

    private val app = extras[ViewModelProvider.AndroidViewModelFactory.APPLICATION_KEY] as Application?
    private val settings = (app as? WakeMeUpApplication)?.settingsRepository
    /**
     * Both id extras are merged, so ids {3, 5} plus id 7 give {3, 5, 7}; an id of -1, or no id at
     * all, adds nothing, and missing flags default to false.
     */
    private val state = MutableStateFlow(UiState(
        selectedIds = extras[ALARM_IDS_KEY].orEmpty() + listOfNotNull(extras[ALARM_ID_KEY]?.takeIf { it != -1L }),
        snoozeSelected = extras[SNOOZE_KEY] ?: false, dismissSelected = extras[DISMISS_KEY] ?: false))
    /**
     * Without a WakeMeUpApplication, settings is null, so these fall back to SYSTEM and
     * NOT_INITIALIZED.
     */
    private val theme = MutableStateFlow(settings?.applicationTheme ?: ApplicationTheme.SYSTEM)
    private val premium = MutableStateFlow(settings?.premiumType() ?: PremiumType.NOT_INITIALIZED)
    private val errorShown = MutableStateFlow(false)

    val errorDialog: StateFlow<Boolean> = errorShown

    init {
        viewModelScope.launch {
            val alarms = (app as? WakeMeUpApplication)?.alarmRepository?.getAlarms().orEmpty()
            // state.value is read again after the alarms arrive, so selections made in the
            // meantime are kept and only choices is replaced.
            state.value = state.value.copy(choices = alarms)
        }
    }

    fun theme(): StateFlow<ApplicationTheme> = theme
    fun uiState(): StateFlow<UiState> = state
    fun premiumType(): StateFlow<PremiumType> = premium

    fun onSnoozeSelected(checked: Boolean) { state.value = state.value.copy(snoozeSelected = checked) }
    fun onDismissSelected(checked: Boolean) { state.value = state.value.copy(dismissSelected = checked) }

    fun onSelectedAlarmIdChanged(id: Long) {
        val ids = state.value.selectedIds
        // Toggles membership: with {3, 5}, id 5 gives {3} and id 8 gives {3, 5, 8}.
        state.value = state.value.copy(selectedIds = if (id in ids) ids - id else ids + id)
    }

    /**
     * Hands over the current snapshot synchronously, so later changes do not reach onState.
     */
    fun withAlarms(onState: (UiState) -> Unit) = onState(state.value)

    fun noAlarmsSelected() { errorShown.value = true }
    fun hideErrorDialog() { errorShown.value = false }

    companion object {
        /**
         * Anonymous key objects compare by identity, so callers must use these exact instances,
         * through the functions below, to put in values that the constructor can read.
         */
        private val SNOOZE_KEY = object : CreationExtras.Key<Boolean> {}
        private val DISMISS_KEY = object : CreationExtras.Key<Boolean> {}
        private val ALARM_ID_KEY = object : CreationExtras.Key<Long> {}
        private val ALARM_IDS_KEY = object : CreationExtras.Key<Set<Long>> {}

        fun keySnooze() = SNOOZE_KEY
        fun keyDismiss() = DISMISS_KEY
        fun keyAlarmId() = ALARM_ID_KEY
        fun keyAlarmIds() = ALARM_IDS_KEY
    }
}
