package premium

import androidx.lifecycle.ViewModel
import androidx.lifecycle.ViewModelProvider
import androidx.lifecycle.viewmodel.CreationExtras
import androidx.lifecycle.viewmodel.initializer
import androidx.lifecycle.viewmodel.viewModelFactory
import com.dorroro.adaptativealarm.ui.widgets.alarmclock.AlarmClockWidgetViewModel
import com.dorroro.adaptativealarm.ui.widgets.nextalarm.ConfigureViewModel
import com.dorroro.adaptativealarm.ui.widgets.quicknap.QuickNapWidgetViewModel
import nightmode.NightModeViewModel

/**
 * Builds the view models of the plug-in screens from the extras that the screen hands over.
 */
class RememberedState : ViewModelProvider.Factory {
    private val factory = viewModelFactory {
        initializer { NightModeViewModel(this) }
        initializer { alarmedit.AlarmEditViewModel(this) }
        initializer { ConfigureViewModel(this) }
        initializer { AlarmClockWidgetViewModel(this) }
        initializer { QuickNapWidgetViewModel(this) }
        initializer { com.dorroro.adaptativealarm.tasker.TaskerEventEditViewModel(this) }
        initializer { com.dorroro.adaptativealarm.tasker.TaskerEditViewModel(this) }
        initializer { editor.SnoozeDismissViewModel(this) }
        initializer { screens.SnoozeEditViewModel(this) }
        initializer { alarmselection.AlarmSelectionViewModel(this) }
        initializer { com.dorroro.adaptativealarm.ui.tasker.StopwatchViewModel(this) }
        initializer { editor.TaskerEditViewModel(this) }
    }

    override fun <T : ViewModel> create(modelClass: Class<T>, extras: CreationExtras): T = factory.create(modelClass, extras)
}
