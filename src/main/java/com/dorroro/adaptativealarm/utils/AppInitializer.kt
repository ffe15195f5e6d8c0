package com.dorroro.adaptativealarm.utils

import android.content.Context
import utils.AlarmDaoProvider

/**
 * Readies what a screen started on its own needs before it draws: the app's settings, read from
 * storage once.
 */
object AppInitializer {
    fun initialize(context: Context) {
        AlarmDaoProvider.getPreferences(context).isPremium()
    }
}
