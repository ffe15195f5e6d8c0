/*
 * Holds brightness and smart wake-up settings for a ringing alarm and turns them into a screen
 * brightness ramp. computeCrescendoStopTimeInMillis must run first, because it stores the ramp
 * duration and returns the stop time. computeProgressiveBrightnesss then uses that stop time and
 * the current time to post a scaled brightness to an AlarmActivity. finishInitializingDatas turns
 * the ramp on for silent smart wake-up.
 */
package com.dorroro.adaptativealarm.model

import android.content.Context
import com.dorroro.adaptativealarm.ui.alarmscreen.activities.AlarmActivity
import com.dorroro.adaptativealarm.utils.AppUtils

class AsyncProgressiveBrightnessPlayerData {

    var isProgressiveBrightness: Boolean = false

    var maximumBrightness = 0f

    var overallCrescendoDurationInSeconds: Int = 0

    var isSmartWakeUp = false

    var smartWakeUpDuration: Int = 0

    var isSilentSmartWakeUp = false

    private var brightnessCrescendoDuration: Long = -1

    private var realVolumeCrescendoDurationTakingSilentSWU = (-1).toLong()

    fun computeCrescendoStopTimeInMillis(context: Context): Long {
        // Smart wake-up minutes take priority, so 5 minutes gives 300000 ms; otherwise a seconds
        // value of 0 falls back to 10 s, and 30 s gives 30000 ms.
        brightnessCrescendoDuration = (
            if (isSmartWakeUp) ((smartWakeUpDuration.toLong()) * 60 * 1000L) else
                if (overallCrescendoDurationInSeconds == 0) 10 * 1000L else (overallCrescendoDurationInSeconds.toLong() * 1000L)
            )
        return (System.currentTimeMillis() + brightnessCrescendoDuration)
    }

    fun computeProgressiveBrightnesss(context: Context, currentTime: Long, stopTime: Long) {

        //computeCrescendoStopTimeInMillis must have been called before
        val progression = 1 - ((stopTime - currentTime) / brightnessCrescendoDuration.toFloat())

        // Progression is 0 at the start and 1 at stopTime, so a 10 s ramp with 5 s left posts half
        // the maximum. Any context other than AlarmActivity posts nothing.
        if (isProgressiveBrightness) {
            (context as? AlarmActivity)?.postScreenBrightness(
                maximumBrightness * progression)
        }
    }

    private fun computeRealCrescendoDurationInMillis(context: Context) {
        if (realVolumeCrescendoDurationTakingSilentSWU ==(-1).toLong())
        //Not initialized
        {
            realVolumeCrescendoDurationTakingSilentSWU = ((
                if (isSmartWakeUp && !isSilentSmartWakeUp) smartWakeUpDuration.toLong() * 60 * 1000L else (
                    if (overallCrescendoDurationInSeconds == 0) (AppUtils.getPreferences(context).getVolumeCrescendoDuration().toInt().toLong()) * 1000L else (overallCrescendoDurationInSeconds.toLong() * 1000L)
                    ))
            )
        }
    }

    fun finishInitializingDatas() {

        if (isSilentSmartWakeUp) {

            isProgressiveBrightness = true

            // A zero maximum would leave the forced ramp dark, so full brightness 1 is used.
            if (maximumBrightness == 0f) {
                maximumBrightness = 1f
            }

        }

    }

    fun setSilentWakeUpHasStopped() {

    }

    companion object {
        private const val TAG = "dorroro:AsynRingData"
    }

}
