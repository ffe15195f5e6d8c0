/*
 * Draws a full-screen list of alarms as radio rows, themed as the app setting asks, with Cancel
 * and OK buttons under it. A tap on a row reports that alarm's id through alarmChosen. The check
 * mark comes only from uiState.selectedId, so it moves only once the caller updates the state it
 * passes back in.
 */
package chooser

import androidx.compose.foundation.isSystemInDarkTheme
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
import com.dorroro.adaptativealarm.tasker.TaskerEditViewModel

/**
 * The "launch an alarm" plug-in screen: one of the alarms that Tasker triggers, then OK or cancel.
 */
@Composable
fun AlarmChooserScreen(
    theme: ApplicationTheme,
    uiState: TaskerEditViewModel.UiState,
    alarmChosen: (Long) -> Unit,
    onValidate: () -> Unit,
    onCancel: () -> Unit
) {
    // DARK and LIGHT force the colour scheme; any other theme value follows the system setting,
    // read with isSystemInDarkTheme.
    val dark = when (theme) {
        ApplicationTheme.DARK -> true
        ApplicationTheme.LIGHT -> false
        else -> isSystemInDarkTheme()
    }
    MaterialTheme(colorScheme = if (dark) darkColorScheme() else lightColorScheme()) {
        Surface(Modifier.fillMaxSize()) {
            // safeDrawingPadding keeps the content clear of system bars and cutouts before the 16
            // dp margin is added; rows are spaced 8 dp apart.
            Column(Modifier.safeDrawingPadding().padding(16.dp), verticalArrangement = Arrangement.spacedBy(8.dp)) {
                Text(stringResource(R.string.tasker_launch_title), style = MaterialTheme.typography.titleLarge)
                for (alarm in uiState.alarms) {
                    // The whole row is the click target and carries radio-button semantics for
                    // accessibility; alarm.id!! throws on an alarm whose id is null.
                    Row(Modifier.selectable(alarm.id == uiState.selectedId, role = Role.RadioButton) { alarmChosen(alarm.id!!) },
                        verticalAlignment = Alignment.CenterVertically) {
                        // The radio's own onClick is null, so taps reach only the row's selectable
                        // and the button does not become a second target.
                        RadioButton(alarm.id == uiState.selectedId, null)
                        Text(alarm.label)
                    }
                }
                // Both buttons only call the caller's callbacks; nothing here checks that an alarm
                // is selected before OK.
                Row(horizontalArrangement = Arrangement.spacedBy(8.dp)) {
                    TextButton(onCancel) { Text(stringResource(R.string.cancel)) }
                    Button(onValidate) { Text(stringResource(R.string.ok)) }
                }
            }
        }
    }
}
