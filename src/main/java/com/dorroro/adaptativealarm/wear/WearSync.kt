package com.dorroro.adaptativealarm.wear

import android.content.Context
import com.dorroro.adaptativealarm.managers.wearUpdateCheckLambda

/**
 * Sends the alarms to the paired watch: with the watch option on, the next alarm goes to the
 * watch through WearUpdaterWorker.
 */
object WearSync {
    suspend fun sync(context: Context) = wearUpdateCheckLambda(context)
}
