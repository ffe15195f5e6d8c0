/*
 * Wear alarm activity that renders the alarm screen in buttons mode. It passes the base class's
 * snooze, dismiss and finish actions, its ambient mode and its viewModel into the composable.
 */
package com.dorroro.adaptativealarm.alarm

import alarm.screen.AlarmScreenMode
import alarm.screen.alarmScreen
import android.os.Bundle
import androidx.activity.compose.setContent
import app.wear.ambient.AlarmWearActivity
import app.wear.ui.ScreenType
import app.wear.ui.EdgeToEdgeHelper

/**
 * Alarm activity using standard buttons for snooze/dismiss.
 */
class WearAlarmButtonsActivity : AlarmWearActivity() {
    override fun createAlarmRepository(): ScreenType = ScreenType.ALARM_SCREEN

    override fun onCreate(savedInstanceState: Bundle?) {
        EdgeToEdgeHelper.enable(this)
        super.onCreate(savedInstanceState)

        setContent {
            // Both trailing callbacks are empty lambdas, so those screen events do nothing here.
            alarmScreen(
                AlarmScreenMode.BUTTONS,
                ambientCallbackImpl.mode,
                ::sendSnoozeMessage,
                ::sendDismissMessage,
                ::finish,
                viewModel,
                {},
                { _, _ -> }
            )
        }
    }

    companion object
}
