package dialogs

import androidx.compose.material3.AlertDialog
import androidx.compose.material3.Text
import androidx.compose.material3.TextButton
import androidx.compose.runtime.Composable
import androidx.compose.ui.res.stringResource
import com.dorroro.adaptativealarm.R
import com.dorroro.adaptativealarm.model.ApplicationTheme
import theme.AppTheme

/**
 * The screen of a plug-in action that Tasker's variables set: it says which variables it reads.
 * [onConfirm] saves the action; [onCancel], where given, leaves without saving (back does the
 * same; without it, back saves).
 */
@Composable
fun AlarmErrorDialog(theme: ApplicationTheme, onConfirm: () -> Unit, onCancel: (() -> Unit)? = null) {
    AppTheme(theme = theme) {
        AlertDialog(
            onDismissRequest = onCancel ?: onConfirm,
            confirmButton = { TextButton(onConfirm) { Text(stringResource(R.string.ok)) } },
            dismissButton = onCancel?.let { { TextButton(it) { Text(stringResource(R.string.cancel)) } } },
            title = { Text(stringResource(R.string.appTaskerName)) },
            text = { Text(stringResource(R.string.tasker_variables_info)) }
        )
    }
}
