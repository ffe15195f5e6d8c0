package com.dorroro.adaptativealarm.managers

import android.content.Context
import helpers.Injector
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.withContext

internal suspend fun wearUpdateCheckLambda(
    context: Context
) {
    val preferences = Injector.providePreferences(context)
    // Nothing is queued unless wear sync is enabled in preferences.
    if(preferences.isWearSyncEnabled()) {
        // The launch runs on the main dispatcher.
        withContext(Dispatchers.Main) {
            wearUpdateLaunchLambda(context)
        }
    }
}
