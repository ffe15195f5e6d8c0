/*
 * Enqueues the wear fire worker for an instance by its id; a null id throws before anything is
 * enqueued.
 */
package com.dorroro.adaptativealarm.managers

import android.content.Context
import com.dorroro.adaptativealarm.model.entity.AlarmInstance
import com.dorroro.adaptativealarm.wear.WearFireInstanceWorker
import utils.AlarmDaoProvider

internal suspend fun AlarmStateManager.Companion.wearFireLambda(context: Context, instance: AlarmInstance) {
    WearFireInstanceWorker.enqueue(context, instance.id!!)
}
