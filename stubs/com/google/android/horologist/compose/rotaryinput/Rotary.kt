/*
 * Stand-in for Horologist's rotary input (com.google.android.horologist:compose-layout), which no
 * registry here serves: the crown's scroll events scroll the column.
 */
package com.google.android.horologist.compose.rotaryinput

import androidx.compose.foundation.focusable
import androidx.compose.ui.Modifier
import androidx.compose.ui.focus.FocusRequester
import androidx.compose.ui.focus.focusRequester
import androidx.compose.ui.input.rotary.onRotaryScrollEvent
import com.google.android.horologist.compose.layout.ScalingLazyColumnState

fun Modifier.rotaryWithScroll(columnState: ScalingLazyColumnState, focusRequester: FocusRequester): Modifier =
    onRotaryScrollEvent {
        columnState.state.dispatchRawDelta(it.verticalScrollPixels)
        true
    }.focusRequester(focusRequester).focusable()
