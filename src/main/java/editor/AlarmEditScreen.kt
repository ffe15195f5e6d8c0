/*
 * Draws the snooze/dismiss choices purely from the UiState passed in: one row per alarm in
 * choices, checked when its id is in selectedIds, then the snooze and dismiss rows and the cancel
 * and OK buttons. It keeps no state of its own, and each tap goes out through a callback shaped
 * like a SnoozeDismissViewModel setter. The screen changes only when a new UiState is passed.
 */
package editor

import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.Row
import androidx.compose.foundation.layout.fillMaxSize
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.layout.safeDrawingPadding
import androidx.compose.foundation.selection.toggleable
import androidx.compose.material3.Button
import androidx.compose.material3.Checkbox
import androidx.compose.material3.MaterialTheme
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
 * The "snooze/dismiss" plug-in screen: the saved alarms to pick, snooze and dismiss, then OK or
 * cancel.
 */
@Composable
fun AlarmEditScreen(
    horodatedThemeUiState: ApplicationTheme,
    themeUiState: SnoozeDismissViewModel.UiState,
    onSnoozeSelected: (Boolean) -> Unit,
    onDismissSelected: (Boolean) -> Unit,
    onSelectedAlarmIdChanged: (Long) -> Unit,
    onActionValidationFails: () -> Unit,
    onActionCancel: () -> Unit
) {
    AppTheme(theme = horodatedThemeUiState) {
        Surface(Modifier.fillMaxSize()) {
            // safeDrawingPadding keeps the content clear of system bars and cutouts before the
            // 16dp inset is added.
            Column(Modifier.safeDrawingPadding().padding(16.dp), verticalArrangement = Arrangement.spacedBy(8.dp)) {
                Text(stringResource(R.string.tasker_snooze_dismiss_title), style = MaterialTheme.typography.titleLarge)
                for (alarm in themeUiState.choices) {
                    // The whole row is the toggle; its new value is ignored and only the id is
                    // passed, so flipping is left to the receiver. The id is forced with !!, so
                    // clicking an alarm whose id is null throws.
                    Row(Modifier.toggleable(alarm.id in themeUiState.selectedIds, role = Role.Checkbox) { onSelectedAlarmIdChanged(alarm.id!!) },
                        verticalAlignment = Alignment.CenterVertically) {
                        // onCheckedChange is null, so the box only shows the state and a tap goes
                        // to the row alone rather than being handled twice.
                        Checkbox(alarm.id in themeUiState.selectedIds, null)
                        // Hour and minutes are zero-padded, so hour 7 and minutes 5 show the label
                        // followed by 07:05.
                        Text("${alarm.label} ${"%02d:%02d".format(alarm.hour, alarm.minutes)}")
                    }
                }
                Row(Modifier.toggleable(themeUiState.snoozeSelected, role = Role.Checkbox, onValueChange = onSnoozeSelected),
                    verticalAlignment = Alignment.CenterVertically) {
                    Checkbox(themeUiState.snoozeSelected, null)
                    Text(stringResource(R.string.wakemeup_snooze_name))
                }
                Row(Modifier.toggleable(themeUiState.dismissSelected, role = Role.Checkbox, onValueChange = onDismissSelected),
                    verticalAlignment = Alignment.CenterVertically) {
                    Checkbox(themeUiState.dismissSelected, null)
                    Text(stringResource(R.string.wakemeup_dismiss_name))
                }
                Row(horizontalArrangement = Arrangement.spacedBy(8.dp)) {
                    TextButton(onActionCancel) { Text(stringResource(R.string.cancel)) }
                    // The OK button calls onActionValidationFails; this screen does no checking of
                    // its own.
                    Button(onActionValidationFails) { Text(stringResource(R.string.ok)) }
                }
            }
        }
    }
}
