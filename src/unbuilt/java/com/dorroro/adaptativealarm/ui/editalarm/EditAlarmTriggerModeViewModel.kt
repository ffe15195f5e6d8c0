/*
 * Loads and saves an alarm's trigger mode through the TriggerMode use cases and lets the screen
 * set a new Alarm.TriggerMode.
 */
package com.dorroro.adaptativealarm.ui.editalarm

import usecase.TriggerModeLoadUseCase
import usecase.TriggerModeUpdateUseCase
import androidx.lifecycle.SavedStateHandle
import com.dorroro.adaptativealarm.WakeMeUpApplication
import com.dorroro.adaptativealarm.model.entity.Alarm
import kotlinx.coroutines.flow.Flow

class EditAlarmTriggerModeViewModel(savedStateHandle: SavedStateHandle, application: WakeMeUpApplication) : EditAlarmBaseViewModel(
    savedStateHandle,
    application
) {

    override fun createUpdateUseCase(): Flow<*> =
        TriggerModeUpdateUseCase(getApplication()).execute(alarmRepository)

    override fun createLoadUseCase(): Flow<*> =
        TriggerModeLoadUseCase(database).execute(alarmId, alarmRepository)

    fun updateTriggerMode(triggerMode: Alarm.TriggerMode) {
        // Unlike the label, unlock and volume-action edits, this one passes scheduleAfterSave =
        // true.
        updateAlarm(scheduleAfterSave = true) {
            it.triggerMode = triggerMode
            return@updateAlarm true
        }
    }
}
