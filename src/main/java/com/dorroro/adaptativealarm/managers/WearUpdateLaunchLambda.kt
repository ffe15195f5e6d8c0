/*
 * Enqueues the wear updater work, passing false as its second argument.
 */
package com.dorroro.adaptativealarm.managers

import android.content.Context
import com.dorroro.adaptativealarm.wear.WearUpdaterWorker

internal suspend fun wearUpdateLaunchLambda(
    context: Context
) {
    WearUpdaterWorker.enqueueWork(context, false)
}
