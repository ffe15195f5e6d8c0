/*
 * Toggles an alarm's watch settings, writing each value to the alarm and to every instance handed
 * to the lambda so that all of them match. Each setter goes through updateAlarmWithInstances with
 * applyWearRepositoryUpdateFirst set to false. The flows come from WearDataSourceFactory, keyed by
 * edition type, and from WearRepositoryFactory, keyed by alarm id only.
 */
package com.dorroro.adaptativealarm.ui.editalarm

import flow.Flow
import usecase.WearDataSourceFactory
import usecase.WearRepositoryFactory
import androidx.lifecycle.SavedStateHandle
import com.dorroro.adaptativealarm.WakeMeUpApplication

class EditAlarmWearOSViewModel(
    savedStateHandle: SavedStateHandle,
    application: WakeMeUpApplication
) : EditAlarmBaseViewModel(savedStateHandle, application) {

    fun setWear(activate: Boolean) {
        updateAlarmWithInstances(
            applyWearRepositoryUpdateFirst = false,
            instruction = { alarm, instances ->
                alarm.wear = activate
                for (instance in instances) {
                    // An empty instance list leaves only the alarm itself changed; the same copy
                    // loop repeats in the sound and vibration setters.
                    instance.wear = activate
                }
                true
            }
        )
    }

    fun setSoundOnWatch(activate: Boolean) {
        updateAlarmWithInstances(
            applyWearRepositoryUpdateFirst = false,
            instruction = { alarm, instances ->
                alarm.soundOnWatch = activate
                for (instance in instances) {
                    instance.soundOnWatch = activate
                }
                true
            }
        )
    }

    fun setVibrateOnWatch(activate: Boolean) {
        updateAlarmWithInstances(
            applyWearRepositoryUpdateFirst = false,
            instruction = { alarm, instances ->
                alarm.vibrateOnWatch = activate
                for (instance in instances) {
                    instance.vibrateOnWatch = activate
                }
                true
            }
        )
    }

    override fun createPrimaryRepository(): Flow {
        return WearDataSourceFactory(getApp() as WakeMeUpApplication)
            .create(getEditionType())
    }

    /**
     * Unlike the wake-up variant, this secondary factory receives no edition type, only the alarm
     * id.
     */
    override fun createSecondaryRepository(): Flow {
        return WearRepositoryFactory(getAlarmRepository())
            .create(getAlarmId())
    }
}
