/*
 * Renders a single SettingsSlider inside a full-width, horizontally centered column, starting from
 * the value held in NextAlarmSliderState. When a change finishes, the float is handed to a freshly
 * built NextAlarmStepSliderChangeLambda, which logs it and rounds it, so onValueChange only ever
 * receives an Int.
 */
package com.dorroro.adaptativealarm.ui.widgets.nextalarm

import S4.SettingsSlider
import S4.SliderIndicator
import androidx.compose.animation.AnimatedVisibilityScope
import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.runtime.Composable
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import E0.g_2
import com.dorroro.adaptativealarm.R

class NextAlarmStepSliderContent(
    private val state: NextAlarmSliderState,
    private val onValueChange: (Int) -> Unit
) {

    @Composable
    fun content(scope: AnimatedVisibilityScope) {

        Column(
            modifier = Modifier.fillMaxWidth(),
            verticalArrangement = Arrangement.Top,
            horizontalAlignment = Alignment.CenterHorizontally
        ) {
            // With the range fixed at 0f..4f, a finished value inside that range rounds to an
            // integer from 0 to 4, for instance 1.5f becomes 2.
            SettingsSlider(
                value = state.value,
                stepped = SliderIndicator.NONE,
                label = g_2.b(R.string.brightness_label),
                range = 0f..4f,
                steps = 3,
                reverse = false,
                onValueChangeFinished = {
                    NextAlarmStepSliderChangeLambda(onValueChange)
                        .onValueChanged(it)
                }
            )
        }
    }
}
