package chooser

import androidx.compose.runtime.Composable
import com.dorroro.adaptativealarm.R
import com.dorroro.adaptativealarm.tasker.TaskerEditViewModel

/**
 * Asks for an alarm, while the view model shows it.
 */
@Composable
fun AlarmErrorDialog(viewModel: TaskerEditViewModel, hideErrorDialog: () -> Unit) =
    nightmode.AlarmErrorDialog(viewModel.errorDialog, R.string.tasker_select_one_alarm, hideErrorDialog)
