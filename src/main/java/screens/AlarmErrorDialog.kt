package screens

import androidx.compose.runtime.Composable
import com.dorroro.adaptativealarm.R
import com.dorroro.adaptativealarm.tasker.TaskerEventEditViewModel

/**
 * Asks for an alarm, while the view model shows it.
 */
@Composable
fun AlarmErrorDialog(viewModel: TaskerEventEditViewModel, onDismiss: () -> Unit) =
    nightmode.AlarmErrorDialog(viewModel.errorDialog, R.string.tasker_select_one_alarm, onDismiss)

/**
 * Asks for an alarm, while the snooze editor's view model shows it.
 */
@Composable
fun AlarmErrorDialog(viewModel: SnoozeEditViewModel, onDismiss: () -> Unit) =
    nightmode.AlarmErrorDialog(viewModel.errorDialog, R.string.tasker_select_one_alarm, onDismiss)
