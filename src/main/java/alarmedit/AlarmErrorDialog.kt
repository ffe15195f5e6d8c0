package alarmedit

import androidx.compose.runtime.Composable
import com.dorroro.adaptativealarm.R

/**
 * Asks for at least one alarm, while the view model shows it.
 */
@Composable
fun AlarmErrorDialog(viewModel: AlarmEditViewModel, onDismiss: () -> Unit) =
    nightmode.AlarmErrorDialog(viewModel.errorDialog, R.string.tasker_select_alarm, onDismiss)
