/*
 * Loads and saves an alarm's volume button action through the VolumeAction use cases and lets the
 * screen choose a new VolumeButtonAction.
 */
package com.dorroro.adaptativealarm.ui.editalarm

import usecase.VolumeActionLoadUseCase
import usecase.VolumeActionUpdateUseCase
import androidx.lifecycle.SavedStateHandle
import com.dorroro.adaptativealarm.WakeMeUpApplication
import com.dorroro.adaptativealarm.model.VolumeButtonAction
import kotlinx.coroutines.flow.Flow

class EditAlarmVolumeActionButtonViewModel(savedStateHandle: SavedStateHandle, application: WakeMeUpApplication) : EditAlarmBaseViewModel(
    savedStateHandle,
    application
) {

    override fun createUpdateUseCase(): Flow<*> =
        VolumeActionUpdateUseCase(getApplication()).execute(alarmRepository)

    /**
     * The load use case receives only the database and alarmId, not alarmRepository.
     */
    override fun createLoadUseCase(): Flow<*> =
        VolumeActionLoadUseCase(database).execute(alarmId)

    fun updateVolumeAction(volumeButtonAction: VolumeButtonAction) {
        // Saved with scheduleAfterSave = false; the lambda always returns true.
        updateAlarm(scheduleAfterSave = false) {
            it.volumeButtonAction = volumeButtonAction
            return@updateAlarm true
        }
    }
}
