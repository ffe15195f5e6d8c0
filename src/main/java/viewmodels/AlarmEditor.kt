package viewmodels

import androidx.lifecycle.LiveData
import androidx.lifecycle.MutableLiveData
import androidx.lifecycle.SavedStateHandle
import androidx.lifecycle.ViewModel
import androidx.lifecycle.viewModelScope
import com.dorroro.adaptativealarm.model.EditionTypes
import com.dorroro.adaptativealarm.model.entity.Alarm
import kotlinx.coroutines.launch
import models.EditState
import repository.AlarmRepository
import state.AlarmEditState
import utils.AlarmDaoProvider

/**
 * The alarm being edited, shared by the edit screen and its sections.
 */
class AlarmEditor(private val handle: SavedStateHandle, private val repository: AlarmRepository) : ViewModel() {
    private val _editState = MutableLiveData<EditState?>()
    val editState: LiveData<EditState?> = _editState

    private val _state = MutableLiveData<AlarmEditState>()
    val state: LiveData<AlarmEditState> = _state

    /** True once the alarm differs from the one opened. */
    private val _edited = MutableLiveData(false)
    val edited: LiveData<Boolean> = _edited

    private var revision = 0L
    private var opened: String? = null

    /**
     * Starts editing [editState]'s alarm, as it is.
     */
    fun edit(editState: EditState) {
        val alarm = editState.item
        alarm.editAlarmFrequentAlarmAllDay = alarm.frequentAlarmIsWithoutLimit()
        alarm.editAlarmLastRepeatDurationIsEnabled = alarm.lastSnoozeRepeatHasADifferentDuration()
        alarm.editAlarmCalendarEventFilterOnTime = alarm.isCalendarTriggerBlockedByTime
        alarm.editAlarmPrioritizedCalendarIsEnabled = alarm.prioritizeCalendarOverTime
        alarm.editAlarmWakeupAlarmIsEnabled = alarm.wakeUpAlarm
        alarm.editAlarmTriggerModeBeforeEdit = alarm.triggerMode
        opened = alarm.snapshot()
        _edited.value = false
        _editState.value = editState
        _state.value = AlarmEditState(++revision)
    }

    /**
     * Opens the stored alarm [alarmId]. An id of an alarm not stored yet keeps the alarm handed to
     * [edit].
     */
    fun load(alarmId: Long, editionType: EditionTypes) {
        if (AlarmDaoProvider.isNewId(alarmId) || _editState.value?.item?.id == alarmId) return
        viewModelScope.launch {
            val alarm = repository.getAlarmById(alarmId, true, true, true, true) ?: return@launch
            edit(EditState(alarm, null, null, editionType))
        }
    }

    /**
     * A section changed the alarm: tells whether it now differs from the one opened.
     */
    fun reload() {
        val alarm = _editState.value?.item ?: return
        if (alarm.snapshot() != opened) _edited.value = true
    }

    /**
     * A section changed the alarm so that every section shows it again.
     */
    fun markEdited(edited: Boolean) {
        if (edited) _edited.value = true
        _state.value = AlarmEditState(++revision)
    }

    fun clear() {
        _editState.value = null
        opened = null
        _edited.value = false
    }
}
