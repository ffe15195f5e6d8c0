package viewmodels

import android.app.Application
import androidx.lifecycle.AndroidViewModel
import androidx.lifecycle.LiveData
import androidx.lifecycle.MutableLiveData
import com.dorroro.adaptativealarm.WakeMeUpApplication
import com.dorroro.adaptativealarm.model.entity.Timer
import repository.TimersModule

/**
 * The timers that the timers screen lists.
 */
class TimersViewModel(private val module: TimersModule, application: Application) : AndroidViewModel(application) {
    private val details = MutableLiveData<List<Timer>>()

    val timerDetails: LiveData<List<Timer>> get() = details

    /** Reads the timers again (from any thread). */
    fun refresh() = details.postValue(module.timers(getApplication<WakeMeUpApplication>()))
}
