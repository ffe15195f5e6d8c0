package editor

import androidx.compose.runtime.Composable
import com.dorroro.adaptativealarm.R

/**
 * Asks for at least one alarm, while the view model shows it.
 */
@Composable
fun AlarmErrorDialog(alarmErrorDialogEvent: SnoozeDismissViewModel, hideDialog: () -> Unit) =
    nightmode.AlarmErrorDialog(alarmErrorDialogEvent.errorDialog, R.string.tasker_select_alarm, hideDialog)

/**
 * Asks for an alarm, while the skip screen's view model shows it.
 */
@Composable
fun AlarmErrorDialog(viewModel: TaskerEditViewModel, onDismiss: () -> Unit) =
    nightmode.AlarmErrorDialog(viewModel.errorDialog, R.string.tasker_select_one_alarm, onDismiss)
