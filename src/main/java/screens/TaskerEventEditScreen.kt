/*
 * Draws the alarm event plug-in's editor from a state the caller owns. A radio list whose first
 * entry, id -2, stands for any alarm is followed by one entry per saved alarm, then a checkbox per
 * event kind, then cancel and OK. Every change leaves through its callback, and the choices redraw
 * only when a new state comes in. The colour scheme follows the chosen theme, or the system's dark
 * mode for any other theme value.
 */
package screens

import androidx.compose.foundation.isSystemInDarkTheme
import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.Row
import androidx.compose.foundation.layout.fillMaxSize
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.layout.safeDrawingPadding
import androidx.compose.foundation.rememberScrollState
import androidx.compose.foundation.selection.selectable
import androidx.compose.foundation.selection.toggleable
import androidx.compose.foundation.verticalScroll
import androidx.compose.material3.Button
import androidx.compose.material3.Checkbox
import androidx.compose.material3.MaterialTheme
import androidx.compose.material3.RadioButton
import androidx.compose.material3.Surface
import androidx.compose.material3.Text
import androidx.compose.material3.TextButton
import androidx.compose.material3.darkColorScheme
import androidx.compose.material3.lightColorScheme
import androidx.compose.runtime.Composable
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.res.stringResource
import androidx.compose.ui.semantics.Role
import androidx.compose.ui.unit.dp
import com.dorroro.adaptativealarm.R
import com.dorroro.adaptativealarm.model.ApplicationTheme
import com.dorroro.adaptativealarm.tasker.TaskerEventEditViewModel

/**
 * The alarm event plug-in screen: the alarm to watch (or any alarm), the events, then save or
 * cancel.
 */
@Composable
fun TaskerEventEditScreen(
    theme: ApplicationTheme,
    state: TaskerEventEditViewModel.State,
    onWhenSnoozeChanged: (Boolean) -> Unit,
    onWhenDismissChanged: (Boolean) -> Unit,
    onWhenEnabledChanged: (Boolean) -> Unit,
    onWhenDisabledChanged: (Boolean) -> Unit,
    onWhenFiredChanged: (Boolean) -> Unit,
    onWhenMissedChanged: (Boolean) -> Unit,
    onWhenTimeChangedChanged: (Boolean) -> Unit,
    onWhenAlarmChanged: (Long) -> Unit,
    onSaveClick: () -> Unit,
    onCancelClick: () -> Unit
) {
    // For a theme other than DARK or LIGHT the system's dark setting decides, so the screen
    // follows the phone.
    val dark = when (theme) {
        ApplicationTheme.DARK -> true
        ApplicationTheme.LIGHT -> false
        else -> isSystemInDarkTheme()
    }
    // The selected alarm and all the event flags come from the state's setAlarm.
    val event = state.setAlarm
    MaterialTheme(colorScheme = if (dark) darkColorScheme() else lightColorScheme()) {
        Surface(Modifier.fillMaxSize()) {
            // The column scrolls, since many alarms plus seven checkboxes may not fit on the
            // screen.
            Column(Modifier.safeDrawingPadding().padding(16.dp).verticalScroll(rememberScrollState()),
                verticalArrangement = Arrangement.spacedBy(8.dp)) {
                Text(stringResource(R.string.tasker_event_title), style = MaterialTheme.typography.titleLarge)
                // Each choice pairs an alarm id with its text, so an alarm labelled Work at 6:30
                // reads Work 06:30; alarm ids are asserted non-null.
                val choices = listOf(-2L to stringResource(R.string.tasker_any_alarm)) +
                    state.alarms.map { it.id!! to "${it.label} ${"%02d:%02d".format(it.hour, it.minutes)}" }
                for ((id, text) in choices) {
                    // A row is marked when its id equals the event's alarm id, and tapping it
                    // passes that id to the callback.
                    Row(Modifier.selectable(event.alarmId == id, role = Role.RadioButton) { onWhenAlarmChanged(id) },
                        verticalAlignment = Alignment.CenterVertically) {
                        RadioButton(event.alarmId == id, null)
                        Text(text)
                    }
                }
                // Each entry pairs the current flag with its label and its callback, and the list
                // order is the order on screen.
                for ((checked, pair) in listOf(
                    event.dismiss to (R.string.when_dismiss to onWhenDismissChanged),
                    event.snooze to (R.string.when_snooze to onWhenSnoozeChanged),
                    event.enabled to (R.string.when_enabled to onWhenEnabledChanged),
                    event.disabled to (R.string.when_disabled to onWhenDisabledChanged),
                    event.fired to (R.string.when_fired to onWhenFiredChanged),
                    event.missed to (R.string.when_missed to onWhenMissedChanged),
                    event.timeChanged to (R.string.when_time_changed to onWhenTimeChangedChanged))) {
                    // The row toggles and passes the new checked value straight to the callback;
                    // the checkbox itself takes no clicks.
                    Row(Modifier.toggleable(checked, role = Role.Checkbox, onValueChange = pair.second),
                        verticalAlignment = Alignment.CenterVertically) {
                        Checkbox(checked, null)
                        Text(stringResource(pair.first))
                    }
                }
                Row(horizontalArrangement = Arrangement.spacedBy(8.dp)) {
                    TextButton(onCancelClick) { Text(stringResource(R.string.cancel)) }
                    Button(onSaveClick) { Text(stringResource(R.string.ok)) }
                }
            }
        }
    }
}
