/*
 * Turns ringtone and smart wake-up settings into a crescendo stop time and, from that stop time
 * and the current time, a volume that rises on a decibel scale.
 */
package com.dorroro.adaptativealarm.model

import android.content.Context
import android.net.Uri
import kotlin.math.pow

class AsyncRingtonePlayerData {
    var isProgressiveRingtone = false
    var progressiveLength = 0
    var isSilentSmartWakeUp = false
    var isSmartWakeUp = false
    private var ringtoneCrescendoDuration: Long = -1
    /**
     * -1 means not yet computed; once set it is kept, so later setting changes do not alter it.
     */
    private var realVolumeProgressiveRingtoneDurationTakingSilentSWU: Long = -1
    var ringtone: Uri? = null
    var ringtoneVolume = 0
    var smartWakeUpDuration = 0
    var testMode = false

    private fun computeRealProgressiveRingtoneInMillis() {
        if (realVolumeProgressiveRingtoneDurationTakingSilentSWU == -1L) {
            // A silent smart wake-up uses the progressive length instead, so the audible ramp
            // lasts progressiveLength seconds, or 10 s when that is 0.
            realVolumeProgressiveRingtoneDurationTakingSilentSWU = if (isSmartWakeUp && !isSilentSmartWakeUp) {
                (smartWakeUpDuration.toLong()) * 60000L
            } else {
                if (progressiveLength == 0) {
                    10000L
                } else {
                    (progressiveLength.toLong()) * 1000L
                }
            }
        }
    }

    fun computeCrescendoStopTimeInMillis():Long {
        // Recomputed on every call, and it uses the smart wake-up minutes even when the wake-up is
        // silent.
        ringtoneCrescendoDuration = if (isSmartWakeUp) {
            ((smartWakeUpDuration.toLong()) * 60000L)
        } else {
            if (progressiveLength == 0) {
                10000L
            } else
                (progressiveLength.toLong() * 1000L)
        }
        return (System.currentTimeMillis() + ringtoneCrescendoDuration)
    }

    fun computeProgressiveVolume(context: Context, currentTime: Long, stopTime: Long): Float {
        val volumeLogarithmicFactor = 40f //note: en db

        computeRealProgressiveRingtoneInMillis()
        var newVolume = 0f
        val timeDiff = (stopTime - currentTime).toFloat()


        if (!isSilentSmartWakeUp) {

            var ratioDone = 0f
            if (!isProgressiveRingtone && !isSmartWakeUp) {
                ratioDone = 1f
            } else {
                ratioDone = 1 - timeDiff / (realVolumeProgressiveRingtoneDurationTakingSilentSWU)

            }

            if (ratioDone > 0) {
                // Maps the ratio onto -40..0 dB: with a 10 s ramp and 5 s left, ratio 0.5 gives
                // 10^((20-40)/20) = 0.1; at ratio 0 or below the volume stays 0, and a plain
                // ringtone gets 1.0.
                newVolume = 10.0.pow(((ratioDone * volumeLogarithmicFactor - volumeLogarithmicFactor) / 20).toDouble())
                    .toFloat()

            }

        }
        return newVolume
    }


    fun setSilentWakeUpHasStopped() {
        isSilentSmartWakeUp = false
        isSmartWakeUp = false
    }

    companion object {
        private const val TAG = "cc:AsynRingData"
    }
}
