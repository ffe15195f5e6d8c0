package viewmodels

import android.app.Application
import androidx.lifecycle.AndroidViewModel
import androidx.lifecycle.LiveData
import androidx.lifecycle.MutableLiveData
import androidx.lifecycle.ViewModel
import androidx.lifecycle.ViewModelProvider
import tts.EditAlarmHost

/**
 * The text-to-speech engine of the edit screen, which the sections use for their previews.
 */
class AlarmEditViewModel(application: Application) : AndroidViewModel(application) {
    private val _engine = MutableLiveData<EditAlarmHost>()
    val engine: LiveData<EditAlarmHost> = _engine

    /** A new engine for a new edit screen. */
    fun refresh() {
        _engine.value = EditAlarmHost()
    }
}

class AlarmEditViewModelFactory(private val application: Application) : ViewModelProvider.Factory {
    @Suppress("UNCHECKED_CAST")
    override fun <T : ViewModel> create(modelClass: Class<T>): T = AlarmEditViewModel(application) as T
}
