package com.dorroro.adaptativealarm.ui.timer

import com.dorroro.adaptativealarm.R
import com.dorroro.adaptativealarm.WakeMeUpApplication
import com.dorroro.adaptativealarm.ui.components.BaseViewModel
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.launch
import java.util.concurrent.TimeUnit

class SelectDurationForTimerViewModel(
    application: WakeMeUpApplication
) : BaseViewModel(application) {

    fun startTimer(timeInSeconds: Long){
        getApplication<WakeMeUpApplication>().apply{
            applicationScope.launch(Dispatchers.IO) {
                // start expects milliseconds despite the parameter name, so 90 seconds is passed
                // as 90000.
                syncManager.start(timeInSeconds = TimeUnit.SECONDS.toMillis(timeInSeconds), resources.getString(R.string.time_left), isVocal = false)
            }
        }
    }

}
