/*
 * Builds and posts the alarm notifications. updateNotifications walks every stored occurrence. It
 * posts an upcoming notice for occurrences in a notification state and cancels it for the others,
 * except a fired one. The ringing notice is built by createFiredNotification. Each pending intent
 * adds an offset to the occurrence id, so different actions on one occurrence never share a
 * request code. For id 42 the codes are 1_000_042 for dismiss-now, 2_000_042 for snooze, 3_000_042
 * for dismiss and 42 for the alarm screen.
 */
package notifications

import android.app.Notification
import android.app.PendingIntent
import android.content.Context
import android.content.Intent
import androidx.core.app.NotificationCompat
import com.dorroro.adaptativealarm.MainActivity
import com.dorroro.adaptativealarm.R
import com.dorroro.adaptativealarm.WakeMeUpApplication
import com.dorroro.adaptativealarm.managers.AlarmStateManager
import com.dorroro.adaptativealarm.model.entity.Alarm
import com.dorroro.adaptativealarm.model.entity.AlarmInstance
import com.dorroro.adaptativealarm.ui.alarmscreen.activities.AlarmActivity
import dnd.DndSettingObserver
import helpers.NotificationManager
import states.AlarmState
import utils.AlarmDaoProvider
import utils.StringUtils

/**
 * The notifications of the alarms: the coming ones, with a button that dismisses them before
 * they ring, and the ringing one.
 */
object NotificationCenter {
    private const val ACTION_REQUEST_CODE = 1_000_000
    /**
     * A notification id, not a request code, so it does not clash with SNOOZE_REQUEST_CODE.
     */
    private const val WAKE_UP_REMINDER_ID = 2_000_000
    private const val SNOOZE_REQUEST_CODE = 2_000_000
    private const val DISMISS_REQUEST_CODE = 3_000_000

    /**
     * One notification per occurrence that has reached its notification time; the others have
     * none.
     */
    suspend fun updateNotifications(context: Context) {
        val helper = (context.applicationContext as WakeMeUpApplication).notificationManager
        for (instance in AlarmDaoProvider.getInstanceDao(context).getAllInstances()) {
            // Occurrences without an id are skipped. The Long id is cut to an Int and serves as
            // the notification id.
            val id = instance.id?.toInt() ?: continue
            // notify with the same id replaces the earlier notice, so calling this again refreshes
            // rather than duplicates.
            if (instance.alarmState.isIn(AlarmState.LOW_NOTIFICATION_STATE, AlarmState.HIGH_NOTIFICATION_STATE)) {
                helper.notify(id, upcomingNotification(context, instance))
            } else if (!instance.alarmState.isIn(AlarmState.FIRED_STATE)) {
                helper.cancel(id)
            }
        }
    }

    private fun upcomingNotification(context: Context, instance: AlarmInstance): Notification {
        // Its own request code: the occurrence's pending state change uses the occurrence's id.
        val dismiss = PendingIntent.getBroadcast(context, ACTION_REQUEST_CODE + instance.id!!.toInt(),
            AlarmStateManager.createStateIntent(context, "Notification", instance.id!!, AlarmState.DISMISSED_STATE),
            PendingIntent.FLAG_UPDATE_CURRENT or PendingIntent.FLAG_IMMUTABLE)
        // Ongoing only in the high state, so a low-state notice can be swiped away.
        return NotificationCompat.Builder(context, NotificationManager.UPCOMING_CHANNEL)
            .setSmallIcon(R.drawable.ic_notification)
            .setContentTitle(context.getString(R.string.upcoming_alarm, StringUtils.formatTime(context, instance.alarmTime)))
            .setContentText(instance.getLabelOrDefault(context))
            .setContentIntent(openApp(context))
            .addAction(0, context.getString(R.string.dismiss_now), dismiss)
            .setOngoing(instance.alarmState == AlarmState.HIGH_NOTIFICATION_STATE)
            .build()
    }

    /**
     * The notification of the ringing alarm, which shows its screen, with snooze (unless forbidden)
     * and dismiss buttons.
     */
    fun createFiredNotification(helper: NotificationManager, instance: AlarmInstance, alarm: Alarm): Notification {
        val context = helper.context
        return NotificationCompat.Builder(context, DndSettingObserver.RINGING_CHANNEL)
            .setSmallIcon(R.drawable.ic_notification)
            .setContentTitle(instance.getLabelOrDefault(context))
            .setContentText(StringUtils.formatTime(context, instance.alarmTime))
            .setCategory(NotificationCompat.CATEGORY_ALARM)
            .setPriority(NotificationCompat.PRIORITY_MAX)
            .setOngoing(true)
            .setContentIntent(openAlarmScreen(context, alarm, instance))
            .setFullScreenIntent(openAlarmScreen(context, alarm, instance), true)
            .apply {
                // Snooze is left out when forbidden; dismiss is always added.
                if (!instance.shouldForbidSnooze()) addAction(0, context.getString(R.string.alarm_screen_snooze),
                    stateAction(context, SNOOZE_REQUEST_CODE, instance, AlarmState.SNOOZE_STATE))
            }
            .addAction(0, context.getString(R.string.alarm_screen_dismiss),
                stateAction(context, DISMISS_REQUEST_CODE, instance, AlarmState.DISMISSED_STATE))
            .build()
    }

    /**
     * The ringing occurrence's buttons move it to [state]; each has its own request code, apart
     * from the occurrence's pending state change.
     */
    private fun stateAction(context: Context, requestCode: Int, instance: AlarmInstance, state: AlarmState) =
        PendingIntent.getBroadcast(context, requestCode + instance.id!!.toInt(),
            AlarmStateManager.createStateIntent(context, "Notification", instance.id!!, state),
            PendingIntent.FLAG_UPDATE_CURRENT or PendingIntent.FLAG_IMMUTABLE)

    /**
     * FLAG_UPDATE_CURRENT refreshes the extras of a matching PendingIntent that already exists.
     */
    private fun openAlarmScreen(context: Context, alarm: Alarm, instance: AlarmInstance) =
        PendingIntent.getActivity(context, instance.id!!.toInt(),
            AlarmActivity.createAlarmInstanceIntent(context, alarm, instance).addFlags(Intent.FLAG_ACTIVITY_NEW_TASK),
            PendingIntent.FLAG_UPDATE_CURRENT or PendingIntent.FLAG_IMMUTABLE)

    /**
     * The coming-alarm notification gives way to the ringing one.
     */
    fun showFiredNotification(helper: NotificationManager, instance: AlarmInstance) {
        // Uses the same id as the upcoming notice, so it removes only that notice and posts
        // nothing.
        helper.cancel(instance.id!!.toInt())
    }

    /**
     * Bedtime: the alarm's time, on its own channel, unless the user hid these reminders.
     */
    fun showWakeUpReminder(context: Context, instance: AlarmInstance) {
        val app = context.applicationContext as WakeMeUpApplication
        // With reminders hidden, nothing is posted.
        if (app.settingsRepository.isWakeUpReminderHidden()) return
        // The offset keeps this notice from replacing the upcoming one of the same occurrence,
        // which uses the bare id. Auto-cancel removes the notice when it is tapped.
        app.notificationManager.notify(WAKE_UP_REMINDER_ID + instance.id!!.toInt(),
            NotificationCompat.Builder(context, NotificationManager.WAKE_UP_REMINDER_CHANNEL)
                .setSmallIcon(R.drawable.ic_notification)
                .setContentTitle(context.getString(R.string.wake_up_reminder, StringUtils.formatTime(context, instance.alarmTime)))
                .setContentText(instance.getLabelOrDefault(context))
                .setContentIntent(openApp(context))
                .setAutoCancel(true)
                .build())
    }

    /**
     * Request code 0 and a plain intent, so every caller shares one PendingIntent.
     */
    private fun openApp(context: Context) = PendingIntent.getActivity(context, 0,
        Intent(context, MainActivity::class.java), PendingIntent.FLAG_UPDATE_CURRENT or PendingIntent.FLAG_IMMUTABLE)
}
