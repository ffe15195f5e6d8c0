package alarmedit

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
 * The choices of the "enable/disable alarms" plug-in: the saved alarms it acts on, and whether
 * it enables or disables them.
 */
class AlarmEditViewModel(extras: CreationExtras) : ViewModel() {
    data class UiState(val choices: List<Alarm> = emptyList(), val selectedIds: Set<Long> = emptySet(),
                       val enabled: Boolean = false, val disabled: Boolean = false) {
        /** The chosen alarms, in the order of the list. */
        val alarms: List<Alarm> get() = choices.filter { it.id in selectedIds }
    }

    private val app = extras[ViewModelProvider.AndroidViewModelFactory.APPLICATION_KEY] as Application?
    private val settings = (app as? WakeMeUpApplication)?.settingsRepository
    private val state = MutableStateFlow(UiState(
        selectedIds = extras[ALARM_IDS_KEY].orEmpty() + listOfNotNull(extras[ALARM_ID_KEY]?.takeIf { it != -1L }),
        enabled = extras[ENABLED_KEY] ?: false, disabled = extras[DISABLED_KEY] ?: false))
    private val errorShown = MutableStateFlow(false)

    val theme: StateFlow<ApplicationTheme> = MutableStateFlow(settings?.applicationTheme ?: ApplicationTheme.SYSTEM)
    val uiState: StateFlow<UiState> = state
    val premiumType: StateFlow<PremiumType> = MutableStateFlow(settings?.premiumType() ?: PremiumType.NOT_INITIALIZED)
    val errorDialog: StateFlow<Boolean> = errorShown

    init {
        viewModelScope.launch {
            val alarms = (app as? WakeMeUpApplication)?.alarmRepository?.getAlarms().orEmpty()
            state.value = state.value.copy(choices = alarms)
        }
    }

    fun onEnableSelected(checked: Boolean) { state.value = state.value.copy(enabled = checked) }
    fun onDisableSelected(checked: Boolean) { state.value = state.value.copy(disabled = checked) }

    fun onSelectedAlarmIdChanged(id: Long) {
        val ids = state.value.selectedIds
        state.value = state.value.copy(selectedIds = if (id in ids) ids - id else ids + id)
    }

    fun requestSelection(onState: (UiState) -> Unit) = onState(state.value)

    fun showEmptySelection() { errorShown.value = true }
    fun hideErrorDialog() { errorShown.value = false }

    companion object {
        val DISABLED_KEY = object : CreationExtras.Key<Boolean> {}
        val ENABLED_KEY = object : CreationExtras.Key<Boolean> {}
        val ALARM_ID_KEY = object : CreationExtras.Key<Long> {}
        val ALARM_IDS_KEY = object : CreationExtras.Key<Set<Long>> {}
    }
}
