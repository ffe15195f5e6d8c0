/*
 * Edits an alarm's fullscreen status and long-press behaviour through updateAlarmSuspending, whose
 * lambda receives only the alarm. Each setter assigns a single field and returns true. Saving goes
 * through a use case fed the alarm flow, while loading uses the database and alarm id.
 */
package com.dorroro.adaptativealarm.ui.editalarm

import J9.e_2
import usecase.OtherOptionsLoadUseCase
import usecase.OtherOptionsSaveUseCase
import options.LongPressOptions
import androidx.lifecycle.SavedStateHandle
import com.dorroro.adaptativealarm.WakeMeUpApplication
import com.dorroro.adaptativealarm.model.FullscreenStatus

class EditAlarmSkinOtherOptionsViewModel(
    savedStateHandle: SavedStateHandle,
    application: WakeMeUpApplication
) : EditAlarmBaseViewModel(savedStateHandle, application) {

    fun setFullscreenStatus(fullscreenStatus: FullscreenStatus) {
        updateAlarmSuspending(
            navigate = false
        ) { alarm ->
            alarm.fullScreenFlag = fullscreenStatus
            true
        }
    }

    fun setLongPressOptions(longPressOptions: LongPressOptions) {
        updateAlarmSuspending(
            navigate = false
        ) { alarm ->
            alarm.alarmScreenLongClic = longPressOptions
            true
        }
    }


    override fun createSaveUseCase(): e_2<*> =
        OtherOptionsSaveUseCase((getApplication() as WakeMeUpApplication)).execute(getAlarmFlow())

    /**
     * Unlike the save path, the load use case receives only the alarm id and not the alarm flow.
     */
    override fun createLoadUseCase(): e_2<*> =
        OtherOptionsLoadUseCase(getDatabase()).execute(getAlarmId())

}
