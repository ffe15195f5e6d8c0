/*
 * Backs the top header of the alarm editor. It loads and saves through the TopHeader use cases and
 * offers two edits: setting a new label and unlocking.
 */
package com.dorroro.adaptativealarm.ui.editalarm

import usecase.TopHeaderLoadUseCase
import usecase.TopHeaderUpdateUseCase
import androidx.lifecycle.SavedStateHandle
import com.dorroro.adaptativealarm.WakeMeUpApplication
import kotlinx.coroutines.flow.Flow

class EditAlarmTopHeaderViewModel(savedStateHandle: SavedStateHandle, application: WakeMeUpApplication) : EditAlarmBaseViewModel(
    savedStateHandle,
    application
) {

    companion object

   override fun createUpdateUseCase(): Flow<*> =
        TopHeaderUpdateUseCase(getApplication()).execute(alarmRepository)

    override fun createLoadUseCase(): Flow<*> =
        TopHeaderLoadUseCase(getApplication(), database).execute(alarmId, alarmRepository)

    // Specific UI logic
    fun updateLabel(label: String) {
        // Passes scheduleAfterSave = false, as unlock does, and the lambda always returns true.
        updateAlarm(scheduleAfterSave = false) {
            it.label = label
            return@updateAlarm true
        }
    }

    fun unlock() {
        // Only clears the flag; no method here sets locked back to true.
        updateAlarm(scheduleAfterSave = false) {
            it.locked = false
            return@updateAlarm true
        }
    }
}
