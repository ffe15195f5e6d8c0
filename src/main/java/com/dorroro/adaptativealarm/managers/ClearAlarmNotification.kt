/*
 * Wraps a single call to AlarmStateManager.clearInstanceNotification for one alarm instance, run
 * through a suspend invoke operator.
 */
package com.dorroro.adaptativealarm.managers

import kotlinx.coroutines.CoroutineScope
import android.content.Context
import com.dorroro.adaptativealarm.model.entity.AlarmInstance

class ClearAlarmNotification(
        private val context : Context,
        private val instance : AlarmInstance
) {
    suspend operator fun invoke(scope: CoroutineScope) = AlarmStateManager.clearInstanceNotification(context, instance)
}
