package nightmode

import androidx.annotation.StringRes
import androidx.compose.material3.AlertDialog
import androidx.compose.material3.Text
import androidx.compose.material3.TextButton
import androidx.compose.runtime.Composable
import androidx.compose.runtime.getValue
import androidx.lifecycle.compose.collectAsStateWithLifecycle
import androidx.compose.ui.res.stringResource
import kotlinx.coroutines.flow.StateFlow
import com.dorroro.adaptativealarm.R

/** A view model that asks for an error dialog. */
interface ErrorDialogHolder {
    fun errorDialogFlow(): StateFlow<Boolean>
}

/**
 * Tells the user what is missing, while the view model asks for it.
 */
@Composable
fun AlarmErrorDialog(viewModel: ErrorDialogHolder, @StringRes messageResId: Int, onDismiss: () -> Unit) =
    AlarmErrorDialog(viewModel.errorDialogFlow(), messageResId, onDismiss)

/**
 * Tells the user what is missing, while [errorDialog] is true: the one body of the Tasker screens'
 * AlarmErrorDialog functions, which each screen's package hands on to.
 */
@Composable
fun AlarmErrorDialog(errorDialog: StateFlow<Boolean>, @StringRes messageResId: Int, onDismiss: () -> Unit) {
    val shown by errorDialog.collectAsStateWithLifecycle()
    if (!shown) return
    AlertDialog(
        onDismissRequest = onDismiss,
        confirmButton = { TextButton(onDismiss) { Text(stringResource(R.string.ok)) } },
        text = { Text(stringResource(messageResId)) }
    )
}
