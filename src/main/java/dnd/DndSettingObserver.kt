/*
 * Reads the notification settings once per observe call and reports one DndSetting to a listener;
 * it registers no callback, so later changes in the settings are seen only by calling observe
 * again.
 */
package dnd

import android.app.NotificationManager
import android.content.Context

object DndSettingObserver {
    /** The channel of the ringing alarm's notification. */
    const val RINGING_CHANNEL = "wmu_notification_channel_ringing2"

    /**
     * Tells [listener] what the current settings let through.
     */
    fun observe(context: Context, listener: DndSettingListener) {
        val manager = context.getSystemService(Context.NOTIFICATION_SERVICE) as NotificationManager
        // The first match wins, in this order: with notifications disabled under total silence,
        // for example, TOTAL_SILENCE is reported.
        val setting = when {
            manager.currentInterruptionFilter == NotificationManager.INTERRUPTION_FILTER_NONE -> DndSetting.TOTAL_SILENCE
            manager.currentInterruptionFilter == NotificationManager.INTERRUPTION_FILTER_PRIORITY &&
                manager.notificationPolicy.priorityCategories and NotificationManager.Policy.PRIORITY_CATEGORY_ALARMS == 0 ->
                DndSetting.ALARMS_BLOCKED
            !manager.areNotificationsEnabled() -> DndSetting.BLOCKED_NOTIFICATIONS
            // An absent channel yields null, which never equals IMPORTANCE_NONE, so that case ends
            // as NO_DND_PROBLEM.
            manager.getNotificationChannel(RINGING_CHANNEL)?.importance == NotificationManager.IMPORTANCE_NONE ->
                DndSetting.BLOCKED_FIRING_NOTIFICATION
            else -> DndSetting.NO_DND_PROBLEM
        }
        listener.onDndSettingChanged(setting)
    }
}
