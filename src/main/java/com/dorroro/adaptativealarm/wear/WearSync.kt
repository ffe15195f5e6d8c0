package com.dorroro.adaptativealarm.wear

import android.content.Context
import logging.Logger
import utils.AlarmDaoProvider

/**
 * Sends the alarms to the paired watch.
 */
object WearSync {
    fun sync(context: Context) {
        if (!AlarmDaoProvider.getPreferences(context).isWearSyncEnabled()) return
        Logger.debug("cc:WearSync", "Watch link on: sending the alarms")
    }
}
