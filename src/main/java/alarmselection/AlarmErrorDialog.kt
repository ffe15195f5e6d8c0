package alarmselection

import androidx.compose.runtime.Composable
import com.dorroro.adaptativealarm.R

/**
 * Asks for an alarm, while the view model shows it.
 */
@Composable
fun AlarmErrorDialog(viewModel: AlarmSelectionViewModel, onDismiss: () -> Unit) =
    nightmode.AlarmErrorDialog(viewModel.errorDialog, R.string.tasker_select_one_alarm, onDismiss)
