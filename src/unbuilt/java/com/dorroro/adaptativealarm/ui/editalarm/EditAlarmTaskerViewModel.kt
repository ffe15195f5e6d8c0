/*
 * Lets the edit screen push a Tasker state for the alarm being edited. Each mark method maps to
 * one VariablePopulator.State and hands it to applyStateChange. That method logs the state, loads
 * the alarm and sends the state together with the alarm's instance through AlarmStateManager.
 * Loading and saving go through the Tasker load and update use cases.
 */
package com.dorroro.adaptativealarm.ui.editalarm

import android.app.Application
import usecase.TaskerUpdateUseCase
import usecase.TaskerLoadUseCase
import com.dorroro.adaptativealarm.WakeMeUpApplication
import com.dorroro.adaptativealarm.managers.AlarmStateManager
import com.dorroro.adaptativealarm.tasker.VariablePopulator
import data.AlarmDaoProvider
import logging.Logger
import androidx.lifecycle.SavedStateHandle
import kotlinx.coroutines.flow.Flow
import kotlinx.coroutines.launch

class EditAlarmTaskerViewModel(savedStateHandle: SavedStateHandle, application: WakeMeUpApplication) : EditAlarmBaseViewModel(
    savedStateHandle,
    application
) {
    private fun applyStateChange(newState: VariablePopulator.State) {
        Logger.log("cc:EditTasker", newState.toString())
        // Launched in the application's applicationScope rather than in a scope of this ViewModel.
        getApplication<WakeMeUpApplication>().applicationScope.launch {
            // If loadAlarm returns null, nothing is sent and the state is only logged.
            val ad = loadAlarm() ?: return@launch
            AlarmStateManager.sendTaskerState(
                getApplication<Application>(), AlarmDaoProvider.getAlarmInstance(ad.id), newState
            )
        }
    }

    fun markEnabled() {
        applyStateChange(VariablePopulator.State.ENABLED)
    }

    fun markDisabled() {
        applyStateChange(VariablePopulator.State.DISABLED)
    }

    fun markDismissed() {
        applyStateChange(VariablePopulator.State.DISMISSED)
    }

    fun markFired() {
        applyStateChange(VariablePopulator.State.FIRED)
    }

    fun markMissed() {
        applyStateChange(VariablePopulator.State.MISSED)
    }

    fun markSnoozed() {
        applyStateChange(VariablePopulator.State.SNOOZED)
    }

    override fun createUpdateUseCase(): Flow<*> =
        TaskerUpdateUseCase(getApplication()).execute(alarmRepository)

    override fun createLoadUseCase(): Flow<*> =
        TaskerLoadUseCase(database).execute(alarmId, alarmRepository)
}
