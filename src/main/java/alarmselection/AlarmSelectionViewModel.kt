package alarmselection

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
 * The choice of the "change the next alarm time" plug-in: one of the saved alarms.
 */
class AlarmSelectionViewModel(extras: CreationExtras) : ViewModel() {
    data class UiState(val alarms: List<Alarm> = emptyList(), val selectedId: Long = -1L) {
        fun payload() = selectedId
    }

    private val app = extras[ViewModelProvider.AndroidViewModelFactory.APPLICATION_KEY] as Application?
    private val settings = (app as? WakeMeUpApplication)?.settingsRepository
    private val state = MutableStateFlow(UiState(selectedId = extras[KeyInitialSaveAlarmId] ?: -1L))
    private val theme = MutableStateFlow(settings?.applicationTheme ?: ApplicationTheme.SYSTEM)
    private val premium = MutableStateFlow(settings?.premiumType() ?: PremiumType.NOT_INITIALIZED)
    private val errorShown = MutableStateFlow(false)

    val errorDialog: StateFlow<Boolean> = errorShown

    init {
        viewModelScope.launch {
            val alarms = (app as? WakeMeUpApplication)?.alarmRepository?.getAlarms().orEmpty()
            state.value = state.value.copy(alarms = alarms)
        }
    }

    fun theme(): StateFlow<ApplicationTheme> = theme
    fun component(): StateFlow<UiState> = state
    fun premium(): StateFlow<PremiumType> = premium

    fun onSelectedAlarmIdChanged(id: Long) { state.value = state.value.copy(selectedId = id) }

    /** Hands over the choice and the chosen alarm's name (empty when none is chosen). */
    fun confirmAlarm(onConfirm: (UiState, String) -> Unit) =
        onConfirm(state.value, state.value.alarms.firstOrNull { it.id == state.value.selectedId }?.label.orEmpty())

    fun showError() { errorShown.value = true }
    fun hideErrorDialog() { errorShown.value = false }

    companion object {
        val KeyInitialSaveAlarmId = object : CreationExtras.Key<Long> {}
    }
}
