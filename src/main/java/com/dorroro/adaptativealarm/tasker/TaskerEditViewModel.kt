package com.dorroro.adaptativealarm.tasker

import android.app.Application
import androidx.lifecycle.ViewModel
import androidx.lifecycle.ViewModelProvider
import androidx.lifecycle.viewModelScope
import androidx.lifecycle.viewmodel.CreationExtras
import com.dorroro.adaptativealarm.WakeMeUpApplication
import com.dorroro.adaptativealarm.model.ApplicationTheme
import com.dorroro.adaptativealarm.model.PremiumType
import com.dorroro.adaptativealarm.model.entity.Alarm
import com.dorroro.adaptativealarm.model.entity.TRIGGER_MODE_TASKER_CODE
import kotlinx.coroutines.flow.MutableStateFlow
import kotlinx.coroutines.flow.StateFlow
import kotlinx.coroutines.launch

/**
 * The choice of the "launch an alarm" plug-in: one of the alarms that Tasker triggers.
 */
class TaskerEditViewModel(extras: CreationExtras) : ViewModel() {
    data class UiState(val alarms: List<Alarm> = emptyList(), val selectedId: Long = -1L)

    private val app = extras[ViewModelProvider.AndroidViewModelFactory.APPLICATION_KEY] as Application?
    private val settings = (app as? WakeMeUpApplication)?.settingsRepository
    private val state = MutableStateFlow(UiState(selectedId = extras[ALARM_ID_KEY] ?: -1L))
    private val errorShown = MutableStateFlow(false)

    val theme: StateFlow<ApplicationTheme> = MutableStateFlow(settings?.applicationTheme ?: ApplicationTheme.SYSTEM)
    val uiState: StateFlow<UiState> = state
    val premium: StateFlow<PremiumType> = MutableStateFlow(settings?.premiumType() ?: PremiumType.NOT_INITIALIZED)
    val errorDialog: StateFlow<Boolean> = errorShown

    init {
        viewModelScope.launch {
            val alarms = (app as? WakeMeUpApplication)?.alarmRepository?.getAlarmsByMode(TRIGGER_MODE_TASKER_CODE).orEmpty()
            state.value = state.value.copy(alarms = alarms)
        }
    }

    fun onSelectedAlarmIdChanged(id: Long) { state.value = state.value.copy(selectedId = id) }

    /** Hands over the chosen alarm and its name; an alarm with the id -1 when none is chosen. */
    fun submit(onSubmit: (Alarm, String) -> Unit) {
        val alarm = state.value.alarms.firstOrNull { it.id == state.value.selectedId } ?: Alarm().apply { id = -1L }
        onSubmit(alarm, alarm.label)
    }

    fun showNoAlarmError() { errorShown.value = true }
    fun hideErrorDialog() { errorShown.value = false }

    companion object {
        val ALARM_ID_KEY = object : CreationExtras.Key<Long> {}
    }
}
