package alarmselection

import androidx.compose.material3.AlertDialog
import androidx.compose.material3.Text
import androidx.compose.material3.TextButton
import androidx.compose.runtime.Composable
import androidx.compose.runtime.getValue
import androidx.compose.ui.res.stringResource
import androidx.lifecycle.compose.collectAsStateWithLifecycle
import com.dorroro.adaptativealarm.R

/**
 * Asks for an alarm, while the view model shows it.
 */
@Composable
fun AlarmErrorDialog(viewModel: AlarmSelectionViewModel, onDismiss: () -> Unit) {
    val shown by viewModel.errorDialog.collectAsStateWithLifecycle()
    if (!shown) return
    AlertDialog(
        onDismissRequest = onDismiss,
        confirmButton = { TextButton(onDismiss) { Text(stringResource(R.string.ok)) } },
        text = { Text(stringResource(R.string.tasker_select_one_alarm)) }
    )
}
