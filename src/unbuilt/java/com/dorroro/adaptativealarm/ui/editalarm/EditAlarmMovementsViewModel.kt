/*
 * Edit-screen view model for snoozing and dismissing by movement. Three setters each write one
 * movement action (flip, shake or wave hand) onto the alarm through the base class's runAction.
 * The two overrides give the base class its primary and fallback loaders.
 */
package com.dorroro.adaptativealarm.ui.editalarm

import J9.e_2
import W4.MovementAlarmsSource
import W4.MovementDefaultSource
import androidx.lifecycle.SavedStateHandle
import com.dorroro.adaptativealarm.WakeMeUpApplication
import com.dorroro.adaptativealarm.model.FlipPhoneMovementAction
import com.dorroro.adaptativealarm.model.ShakeMovementAction
import com.dorroro.adaptativealarm.model.WaveHandMovementAction

class EditAlarmMovementsViewModel(
    savedStateHandle: SavedStateHandle,
    application: WakeMeUpApplication,
    private val alarmUseCase: MovementAlarmsSource,
    private val defaultUseCase: MovementDefaultSource,
) : EditAlarmBaseViewModel(savedStateHandle, application) {

    fun setSnoozeDismissFlip(flipPhoneMovementAction: FlipPhoneMovementAction) {
        // All three movement setters pass scheduleReminder as false, and each lambda writes its
        // action onto the alarm it receives, then returns true.
        runAction(scheduleReminder = false) { alarm ->
            alarm.setSnoozeDismissFlip(flipPhoneMovementAction)
            true
        }
    }

    fun setSnoozeDismissShake(shakeMovementAction: ShakeMovementAction) {
        runAction(scheduleReminder = false) { alarm ->
            alarm.setSnoozeDismissShake(shakeMovementAction)
            true
        }
    }

    fun setSnoozeDismissHand(waveHandMovementAction: WaveHandMovementAction) {
        runAction(scheduleReminder = false) { alarm ->
            alarm.setSnoozeDismissHand(waveHandMovementAction)
            true
        }
    }

    @Override
    override fun createLoader(): e_2<*> {
        // This loader is built from the alarm repository and gets only the holiday delay, while
        // the fallback below is keyed by alarmId.
        return MovementAlarmsSource(getAlarmRepository())
            .load(holidayDelayMillis)
    }

    @Override
    override fun createFallbackLoader(): e_2<*> {
        return MovementDefaultSource(getApplication()).load(alarmId)
    }
}
