/*
 * Connects the trigger-mode setup options screen to its load and update use cases and adds no
 * editing methods of its own. The load use case gets the database, alarmId and alarmRepository;
 * the update use case gets the application and alarmRepository.
 */
package com.dorroro.adaptativealarm.ui.editalarm

import usecase.TriggerModeSetupOptionsLoadUseCase
import usecase.TriggerModeSetupOptionsUpdateUseCase
import androidx.lifecycle.SavedStateHandle
import com.dorroro.adaptativealarm.WakeMeUpApplication
import kotlinx.coroutines.flow.Flow

class EditAlarmTriggerModeSetupOptionsViewModel(savedStateHandle: SavedStateHandle, application: WakeMeUpApplication) : EditAlarmBaseViewModel(
    savedStateHandle,
    application
) {

    override fun createUpdateUseCase(): Flow<*> =
        TriggerModeSetupOptionsUpdateUseCase(getApplication()).execute(alarmRepository)

    override fun createLoadUseCase(): Flow<*> =
        TriggerModeSetupOptionsLoadUseCase(database).execute(alarmId, alarmRepository)

}
