/*
 * Launches the wear update on the main dispatcher, but only when wear sync is enabled in the
 * stored preferences.
 */
package com.dorroro.adaptativealarm.managers

import android.content.Context
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.withContext
import utils.AlarmDaoProvider

internal suspend fun wearUpdateCheckLambda(
    context: Context
) {
    val preferences = AlarmDaoProvider.getPreferences(context)
    if(preferences.isWearSyncEnabled()) {
        withContext(Dispatchers.Main) {
            wearUpdateLaunchLambda(context)
        }
    }
}
