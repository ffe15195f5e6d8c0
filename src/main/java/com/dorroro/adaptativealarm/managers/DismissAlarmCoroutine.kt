/*
 * Dismisses the active alarm instance. It clears that instance's notification on the main thread,
 * then clears all notifications or refreshes them through the application if the flags ask for it.
 * It completes the dismiss last.
 */
package com.dorroro.adaptativealarm.managers

import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.withContext
import android.content.Context
import com.dorroro.adaptativealarm.WakeMeUpApplication

class DismissAlarmCoroutine(
        private val context : Context,
        private val clearNotification : Boolean,
        private val updateNotifications : Boolean
) {
    suspend operator fun invoke(scope: CoroutineScope) {
        // With no active instance there is nothing to dismiss, so every later step is skipped.
        val instance = AlarmStateManager.findActiveInstance(context) ?: return
        withContext(Dispatchers.Main) {
            ClearAlarmNotification(
                    context,
                    instance
            ).invoke(this)
        }
        if (clearNotification) {
            AlarmStateManager.clearAllNotifications(context)
        }

        if (updateNotifications)
            (context.applicationContext as WakeMeUpApplication).updateNotificationsSuspending()

        // Runs last, after all notification work is done.
        AlarmStateManager.completeDismiss(context);
    }
}
