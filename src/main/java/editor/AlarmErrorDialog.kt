package editor

import androidx.compose.material3.AlertDialog
import androidx.compose.material3.Text
import androidx.compose.material3.TextButton
import androidx.compose.runtime.Composable
import androidx.compose.runtime.getValue
import androidx.compose.ui.res.stringResource
import androidx.lifecycle.compose.collectAsStateWithLifecycle
import com.dorroro.adaptativealarm.R

/**
 * Asks for at least one alarm, while the view model shows it.
 */
@Composable
fun AlarmErrorDialog(alarmErrorDialogEvent: SnoozeDismissViewModel, hideDialog: () -> Unit) {
    val shown by alarmErrorDialogEvent.errorDialog.collectAsStateWithLifecycle()
    if (!shown) return
    AlertDialog(
        onDismissRequest = hideDialog,
        confirmButton = { TextButton(hideDialog) { Text(stringResource(R.string.ok)) } },
        text = { Text(stringResource(R.string.tasker_select_alarm)) }
    )
}

/**
 * Asks for an alarm, while the skip screen's view model shows it.
 */
@Composable
fun AlarmErrorDialog(viewModel: TaskerEditViewModel, onDismiss: () -> Unit) {
    val shown by viewModel.errorDialog.collectAsStateWithLifecycle()
    if (!shown) return
    AlertDialog(
        onDismissRequest = onDismiss,
        confirmButton = { TextButton(onDismiss) { Text(stringResource(R.string.ok)) } },
        text = { Text(stringResource(R.string.tasker_select_one_alarm)) }
    )
}
