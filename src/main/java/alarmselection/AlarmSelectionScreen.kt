package alarmselection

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
 * The "change the next alarm time" plug-in screen: one of the saved alarms, then OK or cancel.
 */
@Composable
fun AlarmSelectionScreen(
    state: ApplicationTheme,
    componentState: AlarmSelectionViewModel.UiState,
    onAlarmSelected: (Long) -> Unit,
    onConfirmAlarm: () -> Unit,
    onCancel: () -> Unit
) {
    AppTheme(theme = state) {
        Surface(Modifier.fillMaxSize()) {
            Column(Modifier.safeDrawingPadding().padding(16.dp), verticalArrangement = Arrangement.spacedBy(8.dp)) {
                Text(stringResource(R.string.tasker_change_next_title), style = MaterialTheme.typography.titleLarge)
                for (alarm in componentState.alarms) {
                    Row(Modifier.selectable(alarm.id == componentState.selectedId, role = Role.RadioButton) { onAlarmSelected(alarm.id!!) },
                        verticalAlignment = Alignment.CenterVertically) {
                        RadioButton(alarm.id == componentState.selectedId, null)
                        Text("${alarm.label} ${"%02d:%02d".format(alarm.hour, alarm.minutes)}")
                    }
                }
                Row(horizontalArrangement = Arrangement.spacedBy(8.dp)) {
                    TextButton(onCancel) { Text(stringResource(R.string.cancel)) }
                    Button(onConfirmAlarm) { Text(stringResource(R.string.ok)) }
                }
            }
        }
    }
}
