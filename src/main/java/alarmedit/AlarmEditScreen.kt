package alarmedit

import androidx.compose.foundation.isSystemInDarkTheme
import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.Row
import androidx.compose.foundation.layout.fillMaxSize
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.layout.safeDrawingPadding
import androidx.compose.material3.Button
import androidx.compose.material3.Checkbox
import androidx.compose.material3.MaterialTheme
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
import androidx.compose.foundation.selection.toggleable
import androidx.compose.ui.unit.dp
import com.dorroro.adaptativealarm.R
import com.dorroro.adaptativealarm.model.ApplicationTheme

/**
 * The "enable/disable alarms" plug-in screen: the saved alarms to pick, enable and disable, then
 * OK or cancel.
 */
@Composable
fun AlarmEditScreen(
    theme: ApplicationTheme,
    uiState: AlarmEditViewModel.UiState,
    onEnableToggled: (Boolean) -> Unit,
    onDisableToggled: (Boolean) -> Unit,
    onAlarmSelected: (Long) -> Unit,
    onValidate: () -> Unit,
    onCancel: () -> Unit
) {
    val dark = when (theme) {
        ApplicationTheme.DARK -> true
        ApplicationTheme.LIGHT -> false
        else -> isSystemInDarkTheme()
    }
    MaterialTheme(colorScheme = if (dark) darkColorScheme() else lightColorScheme()) {
        Surface(Modifier.fillMaxSize()) {
            Column(Modifier.safeDrawingPadding().padding(16.dp), verticalArrangement = Arrangement.spacedBy(8.dp)) {
                Text(stringResource(R.string.tasker_enable_disable_title), style = MaterialTheme.typography.titleLarge)
                for (alarm in uiState.choices) {
                    Row(Modifier.toggleable(alarm.id in uiState.selectedIds, role = Role.Checkbox) { onAlarmSelected(alarm.id!!) },
                        verticalAlignment = Alignment.CenterVertically) {
                        Checkbox(alarm.id in uiState.selectedIds, null)
                        Text("${alarm.label} ${"%02d:%02d".format(alarm.hour, alarm.minutes)}")
                    }
                }
                Row(Modifier.toggleable(uiState.enabled, role = Role.Checkbox, onValueChange = onEnableToggled),
                    verticalAlignment = Alignment.CenterVertically) {
                    Checkbox(uiState.enabled, null)
                    Text(stringResource(R.string.alarm_enable))
                }
                Row(Modifier.toggleable(uiState.disabled, role = Role.Checkbox, onValueChange = onDisableToggled),
                    verticalAlignment = Alignment.CenterVertically) {
                    Checkbox(uiState.disabled, null)
                    Text(stringResource(R.string.alarm_disable))
                }
                Row(horizontalArrangement = Arrangement.spacedBy(8.dp)) {
                    TextButton(onCancel) { Text(stringResource(R.string.cancel)) }
                    Button(onValidate) { Text(stringResource(R.string.ok)) }
                }
            }
        }
    }
}
