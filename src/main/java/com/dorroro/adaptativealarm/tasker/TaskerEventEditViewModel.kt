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
import entities.SetAlarm
import kotlinx.coroutines.flow.MutableStateFlow
import kotlinx.coroutines.flow.StateFlow
import kotlinx.coroutines.launch

/**
 * The choices of the alarm event plug-in: the alarm it watches (-2 for any) and its events.
 */
class TaskerEventEditViewModel(extras: CreationExtras) : ViewModel() {
    data class State(val alarms: List<Alarm> = emptyList(), val setAlarm: SetAlarm)

    private val app = extras[ViewModelProvider.AndroidViewModelFactory.APPLICATION_KEY] as Application?
    private val settings = (app as? WakeMeUpApplication)?.settingsRepository
    private val state = MutableStateFlow(State(setAlarm = SetAlarm(extras[alarmId] ?: -1L, extras[snooze] ?: false,
        extras[dismiss] ?: false, extras[enabled] ?: false, extras[disabled] ?: false, extras[fired] ?: false,
        extras[missed] ?: false, extras[timeChanged] ?: false)))
    private val errorShown = MutableStateFlow(false)

    val theme: StateFlow<ApplicationTheme> = MutableStateFlow(settings?.applicationTheme ?: ApplicationTheme.SYSTEM)
    val componentState: StateFlow<State> = state
    val premiumType: StateFlow<PremiumType> = MutableStateFlow(settings?.premiumType() ?: PremiumType.NOT_INITIALIZED)
    val errorDialog: StateFlow<Boolean> = errorShown

    init {
        viewModelScope.launch {
            val alarms = (app as? WakeMeUpApplication)?.alarmRepository?.getAlarms().orEmpty()
            state.value = state.value.copy(alarms = alarms)
        }
    }

    private fun change(update: SetAlarm.() -> SetAlarm) { state.value = state.value.copy(setAlarm = state.value.setAlarm.update()) }

    fun onSnoozeChanged(checked: Boolean) = change { copy(snooze = checked) }
    fun onDismissChanged(checked: Boolean) = change { copy(dismiss = checked) }
    fun onEnabledChanged(checked: Boolean) = change { copy(enabled = checked) }
    fun onDisabledChanged(checked: Boolean) = change { copy(disabled = checked) }
    fun onFiredChanged(checked: Boolean) = change { copy(fired = checked) }
    fun onMissedChanged(checked: Boolean) = change { copy(missed = checked) }
    fun onTimeChangedChanged(checked: Boolean) = change { copy(timeChanged = checked) }
    fun onSelectedAlarmIdChanged(id: Long) = change { copy(alarmId = id) }

    /**
     * Hands over the event, with the chosen alarm's name and time (empty for any alarm).
     */
    fun save(onSave: (SetAlarm, String, String) -> Unit) {
        val setAlarm = state.value.setAlarm
        val alarm = state.value.alarms.firstOrNull { it.id == setAlarm.alarmId }
        onSave(setAlarm, alarm?.label.orEmpty(), alarm?.let { "%02d:%02d".format(it.hour, it.minutes) }.orEmpty())
    }

    fun showInvalidAlarm() { errorShown.value = true }
    fun hideErrorDialog() { errorShown.value = false }

    companion object {
        private val snooze = object : CreationExtras.Key<Boolean> {}
        private val dismiss = object : CreationExtras.Key<Boolean> {}
        private val enabled = object : CreationExtras.Key<Boolean> {}
        private val disabled = object : CreationExtras.Key<Boolean> {}
        private val fired = object : CreationExtras.Key<Boolean> {}
        private val missed = object : CreationExtras.Key<Boolean> {}
        private val timeChanged = object : CreationExtras.Key<Boolean> {}
        private val alarmId = object : CreationExtras.Key<Long> {}

        fun snooze(): CreationExtras.Key<Boolean> = snooze
        fun dismiss(): CreationExtras.Key<Boolean> = dismiss
        fun enabled(): CreationExtras.Key<Boolean> = enabled
        fun disabled(): CreationExtras.Key<Boolean> = disabled
        fun fired(): CreationExtras.Key<Boolean> = fired
        fun missed(): CreationExtras.Key<Boolean> = missed
        fun timeChanged(): CreationExtras.Key<Boolean> = timeChanged
        fun alarmId(): CreationExtras.Key<Long> = alarmId
    }
}
