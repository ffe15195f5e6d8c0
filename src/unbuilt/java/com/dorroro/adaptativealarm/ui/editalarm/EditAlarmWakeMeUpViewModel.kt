/*
 * Edits whether an alarm's wake-up alarm is on, through the shared base view model, and supplies
 * the two flows it builds on: a primary one from AlarmDataSourceFactory keyed by edition type, and
 * a secondary one keyed by alarm id and edition type.
 */
package com.dorroro.adaptativealarm.ui.editalarm

import flow.Flow
import usecase.AlarmDataSourceFactory
import usecase.AlarmRepositoryFactory
import androidx.lifecycle.SavedStateHandle
import com.dorroro.adaptativealarm.WakeMeUpApplication

class EditAlarmWakeMeUpViewModel(
    savedStateHandle: SavedStateHandle,
    application: WakeMeUpApplication,
) : EditAlarmBaseViewModel(savedStateHandle, application) {

    /**
     * Passes true for applyWearRepositoryUpdateFirst, unlike the Wear OS setters, and the lambda
     * changes only wakeUpAlarm.
     */
    fun setWakeUpEnabled(enable : Boolean) {
        updateAlarm(
            applyWearRepositoryUpdateFirst = true,
            alarmInstruction = { alarm ->
                alarm.wakeUpAlarm = enable
                true
            }
        )
    }
    override fun createPrimaryRepository(): Flow {
        return AlarmDataSourceFactory(getApp() as WakeMeUpApplication)
            .create(getEditionType())
    }
    override fun createSecondaryRepository(): Flow {
        return AlarmRepositoryFactory(getAlarmRepository())
            .create(
                getAlarmId(),
                getEditionType()
            )
    }
}
