/*
 * Logs entry, then forces sensor-driven portrait orientation before the shared AlarmActivity setup
 * runs.
 */
package com.dorroro.adaptativealarm.ui.alarmscreen.activities

import android.content.pm.ActivityInfo
import android.os.Bundle
import logging.Logger

class PortraitAlarmActivity: AlarmActivity() {
    override fun onCreate(savedInstanceState: Bundle?) {
        Logger.log(
            "cc:AlarmActivity",
            "going from portrait alarm activity"
        )
        // Requested before super.onCreate, so the parent's setup runs with the orientation already
        // set.
        requestedOrientation =
            ActivityInfo.SCREEN_ORIENTATION_SENSOR_PORTRAIT
        super.onCreate(savedInstanceState)
    }

    companion object
}
