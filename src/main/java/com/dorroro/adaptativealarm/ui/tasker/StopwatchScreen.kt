/*
 * Draws the stopwatch plug-in's choice as a list of radio rows, one per StopwatchEvent, under a
 * title, with cancel and OK buttons below. The selected row is whichever event the passed UiState
 * holds. A tap only reports the event through setEvent, so the mark moves only when the caller
 * hands back a new UiState. OK calls setResult and cancel calls onFinished; the screen itself
 * keeps no state.
 */
package com.dorroro.adaptativealarm.ui.tasker

import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.Row
import androidx.compose.foundation.layout.fillMaxSize
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.layout.safeDrawingPadding
import androidx.compose.foundation.selection.selectable
import androidx.compose.material3.Button
import androidx.compose.material3.MaterialTheme
import androidx.compose.material3.RadioButton
import androidx.compose.material3.Surface
import androidx.compose.material3.Text
import androidx.compose.material3.TextButton
import androidx.compose.runtime.Composable
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.res.stringResource
import androidx.compose.ui.semantics.Role
import androidx.compose.ui.unit.dp
import com.dorroro.adaptativealarm.R
import com.dorroro.adaptativealarm.model.ApplicationTheme
import theme.AppTheme

/**
 * The stopwatch plug-in screen: show, start, stop, record a lap or reset, then OK or cancel.
 */
@Composable
fun StopwatchScreen(
    theme: ApplicationTheme,
    component: StopwatchViewModel.UiState,
    setEvent: (StopwatchEvent) -> Unit,
    setResult: () -> Unit,
    onFinished: () -> Unit
) {
    // mapOf keeps insertion order, so the rows appear as listed here: show, start, stop, lap,
    // reset. An event left out of this map gets no row.
    val names = mapOf(StopwatchEvent.SHOW to R.string.tasker_show_stopwatch_blurb, StopwatchEvent.START to R.string.tasker_start_stopwatch_blurb,
        StopwatchEvent.STOP to R.string.tasker_stop_stopwatch_blurb, StopwatchEvent.NEW_LAP to R.string.tasker_record_lap_blurb,
        StopwatchEvent.RESET to R.string.tasker_reset_stopwatch_blurb)
    AppTheme(theme = theme) {
        Surface(Modifier.fillMaxSize()) {
            Column(Modifier.safeDrawingPadding().padding(16.dp), verticalArrangement = Arrangement.spacedBy(8.dp)) {
                Text(stringResource(R.string.tasker_stopwatch_title), style = MaterialTheme.typography.titleLarge)
                for ((event, name) in names) {
                    // The whole row is the click target and carries the radio-button role, so
                    // tapping the label selects the event too.
                    Row(Modifier.selectable(event == component.event(), role = Role.RadioButton) { setEvent(event) },
                        verticalAlignment = Alignment.CenterVertically) {
                        // The null onClick leaves the click to the row, so one tap calls setEvent
                        // once.
                        RadioButton(event == component.event(), null)
                        Text(stringResource(name))
                    }
                }
                Row(horizontalArrangement = Arrangement.spacedBy(8.dp)) {
                    TextButton(onFinished) { Text(stringResource(R.string.cancel)) }
                    Button(setResult) { Text(stringResource(R.string.ok)) }
                }
            }
        }
    }
}
