/*
 * Wear alarm activity that shows the same alarm screen in slide mode. It feeds the composable the
 * inherited ambient mode, viewModel, and the snooze, dismiss and finish handlers.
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
 * Alarm activity using the slide mode of the alarm screen.
 */
class WearAlarmSlideActivity : AlarmWearActivity() {
    override fun createAlarmRepository(): ScreenType = ScreenType.ALARM_SCREEN

    override fun onCreate(savedInstanceState: Bundle?) {
        EdgeToEdgeHelper.enable(this)
        super.onCreate(savedInstanceState)

        setContent {
            // The final two arguments are no-op lambdas, so those screen events are ignored.
            alarmScreen(
                AlarmScreenMode.SLIDE,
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
