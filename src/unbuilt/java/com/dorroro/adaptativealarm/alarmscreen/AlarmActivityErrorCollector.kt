/*
 * On the main thread, logs the error code and finishes the activity for codes -1, -2 and -3. Only
 * -1 also shows a long toast with alarm_test_launch_low_mem. Any other code is only logged.
 */
package com.dorroro.adaptativealarm.alarmscreen

import android.widget.Toast
import com.dorroro.adaptativealarm.R
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.withContext
import logging.Logger
import toast.ToastHelper

class AlarmActivityErrorCollector(private val activity: AlarmActivity) {

    suspend fun emit(errorCode: Int) = withContext(Dispatchers.Main) {
        Logger.log("alarmapp:AlarmActivity", "Loading data resulted in error code $errorCode")
        if (errorCode == -2 || errorCode == -3) activity.finish()
        if (errorCode == -1) {
            ToastHelper.show(
                activity,
                R.string.alarm_test_launch_low_mem, Toast.LENGTH_LONG
            )
            activity.finish()
        }
    }
}
