/*
 * Alarm screen locked to sensor-driven landscape. The orientation is requested before
 * super.onCreate so the inherited setup runs with it already set.
 */
package com.dorroro.adaptativealarm.alarmscreen

import android.content.pm.ActivityInfo
import android.os.Bundle
import logging.Logger

class LandscapeAlarmActivity : AlarmActivity() {

    companion object {
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        Logger.log("alarmapp:AlarmActivity", "going from landscape alarm activity")
        requestedOrientation =
            ActivityInfo.SCREEN_ORIENTATION_SENSOR_LANDSCAPE
        super.onCreate(savedInstanceState)


    }
}
