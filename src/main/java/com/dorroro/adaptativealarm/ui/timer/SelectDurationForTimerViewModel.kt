/*
 * Starts a countdown timer off the main thread by converting the chosen length from seconds to
 * milliseconds and passing it, with a localized label, to the application's sync manager.
 */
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
                // For example, a choice of 90 seconds is passed as 90000 milliseconds.
                syncManager.addTimer(TimeUnit.SECONDS.toMillis(timeInSeconds), resources.getString(R.string.time_left), deleteAfterUse = false)
            }
        }
    }

}
