/*
 * Edits an alarm's brightness settings, writing each change both to the alarm and to every
 * instance that updateAlarm passes to the lambda. The three brightness modes map onto two boolean
 * flags, and at most one of them is ever true. The override level is stored as an Int taken from a
 * Float. Saving and loading go through brightness use cases built from the base view model's alarm
 * flow, alarm id and database.
 */
package com.dorroro.adaptativealarm.ui.editalarm

import J9.e_2
import usecase.BrightnessLoadUseCase
import usecase.BrightnessSaveUseCase
import androidx.lifecycle.SavedStateHandle
import com.dorroro.adaptativealarm.WakeMeUpApplication
import com.dorroro.adaptativealarm.model.BrightnessType

class EditAlarmSkinBrightnessViewModel(
    savedStateHandle: SavedStateHandle,
    application: WakeMeUpApplication
) : EditAlarmBaseViewModel(savedStateHandle, application) {

    /**
     * Each mode sets both flags rather than one, so switching from PROGRESSIVE to OVERRIDE also
     * clears progressiveBrightness instead of leaving both flags set; any other BrightnessType
     * changes nothing.
     */
    fun setBrightnessMode(brightnessType: BrightnessType) {
        updateAlarm(
            navigate = false
        ) { alarm, alarmInstances ->
            when (brightnessType) {
                BrightnessType.STANDARD -> {
                    alarm.progressiveBrightness = false
                    alarm.overrideBrightness = false
                    alarmInstances.forEach {
                        it.progressiveBrightness = false
                        it.overrideBrightness = false
                    }
                }
                BrightnessType.PROGRESSIVE -> {
                    alarm.progressiveBrightness = true
                    alarm.overrideBrightness = false
                    alarmInstances.forEach {
                        it.progressiveBrightness = true
                        it.overrideBrightness = false
                    }
                }
                BrightnessType.OVERRIDE -> {
                    alarm.progressiveBrightness = false
                    alarm.overrideBrightness = true
                    alarmInstances.forEach {
                        it.progressiveBrightness = false
                        it.overrideBrightness = true
                    }
                }
                else -> {}
            }
            true
        }
    }

    /**
     * toInt truncates toward zero, so 72.9 is stored as 72, and the instances copy the alarm's
     * stored Int rather than the raw Float.
     */
    fun setOverrideBrightness(value: Float) {
        updateAlarm(false) { alarm, alarmInstances ->
            alarm.overrideBrightnessValue = value.toInt()
            alarmInstances.forEach {
                it.overrideBrightnessValue = alarm.overrideBrightnessValue
            }
            true
        }
    }
    override fun createSaveUseCase(): e_2<*> =
        BrightnessSaveUseCase((getApplication() as WakeMeUpApplication)).execute(getAlarmFlow())

    override fun createLoadUseCase(): e_2<*> =
        BrightnessLoadUseCase(getDatabase()).execute(getAlarmId(), getAlarmFlow())

}
