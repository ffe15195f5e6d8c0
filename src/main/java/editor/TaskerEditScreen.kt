/*
 * Draws the plug-in's alarm picker in Compose. It shows a title, one radio row per loaded alarm,
 * then a cancel button and an OK button. The screen keeps no state of its own: it renders whatever
 * state it is handed and reports each tap through the callbacks, so the caller updates the
 * selection and the screen redraws.
 */
package editor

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
import com.dorroro.adaptativealarm.ui.components.SharingPolicy
import theme.AppTheme

/**
 * The "skip the next alarm" plug-in screen: one of the saved alarms (none while they load), then OK or cancel.
 */
@Composable
fun TaskerEditScreen(
    theme: ApplicationTheme,
    componentState: SharingPolicy,
    onSelectedAlarmIdChanged: (Long) -> Unit,
    onAddClicked: () -> Unit,
    onCancelClicked: () -> Unit
) {
    AppTheme(theme = theme) {
        Surface(Modifier.fillMaxSize()) {
            Column(Modifier.safeDrawingPadding().padding(16.dp), verticalArrangement = Arrangement.spacedBy(8.dp)) {
                Text(stringResource(R.string.tasker_skip_next_title), style = MaterialTheme.typography.titleLarge)
                // Until the alarms are loaded the state is not a UiState, so it falls back to an
                // empty list with selectedId -1, and no row is drawn.
                val state = componentState as? TaskerEditViewModel.UiState ?: TaskerEditViewModel.UiState(emptyList(), -1L)
                for (alarm in state.alarms) {
                    // The whole row is the click target, with radio-button semantics. The id!!
                    // requires every listed alarm to carry an id.
                    Row(Modifier.selectable(alarm.id == state.selectedId, role = Role.RadioButton) { onSelectedAlarmIdChanged(alarm.id!!) },
                        verticalAlignment = Alignment.CenterVertically) {
                        // The radio has a null click handler, so a tap reaches the row's
                        // selectable and is handled once.
                        RadioButton(alarm.id == state.selectedId, null)
                        // Hour and minutes are zero-padded to two digits, so 7 and 5 show as
                        // "07:05".
                        Text("${alarm.label} ${"%02d:%02d".format(alarm.hour, alarm.minutes)}")
                    }
                }
                Row(horizontalArrangement = Arrangement.spacedBy(8.dp)) {
                    TextButton(onCancelClicked) { Text(stringResource(R.string.cancel)) }
                    // OK only calls onAddClicked; the screen itself does not check whether an
                    // alarm is selected.
                    Button(onAddClicked) { Text(stringResource(R.string.ok)) }
                }
            }
        }
    }
}
