package com.dorroro.adaptativealarm.managers

import states.AlarmState
import trigger.TriggerModeChecker
import android.app.AlarmManager
import android.app.PendingIntent
import android.content.Context
import android.content.Intent
import androidx.core.content.ContextCompat
import com.dorroro.adaptativealarm.MainActivity
import com.dorroro.adaptativealarm.WakeMeUpApplication
import com.dorroro.adaptativealarm.alarm.receiver.AlarmBroadcastReceiver
import batch.AlarmBatch
import com.dorroro.adaptativealarm.model.entity.SkippedAlarmInstanceDate
import com.dorroro.adaptativealarm.model.entity.getIdFromContentUri
import notifications.NotificationCenter
import com.dorroro.adaptativealarm.services.FireAlarmService
import com.dorroro.adaptativealarm.tasker.TaskerEventSender
import com.dorroro.adaptativealarm.tasker.VariablePopulator
import com.dorroro.adaptativealarm.ui.widgets.alarmclock.AlarmClockWidgetWorker
import logging.Logger
import com.dorroro.adaptativealarm.model.entity.Alarm
import com.dorroro.adaptativealarm.model.entity.AlarmInstance
import power.WakeLockHelper
import utils.AlarmDaoProvider
import utils.AlarmInstanceUtils
import java.util.Calendar
import kotlinx.coroutines.coroutineScope

/**
 * State machine class for Alarms
 */

class AlarmStateManager  {

    companion object {

        const val CHANGE_STATE_ACTION = "change_state"
        const val ALARM_STATE_EXTRA = "intent.extra.alarm.state"
        const val SKIP_NEXT_ACTION = "ALARM_SKIP_NEXT_TAG"
        const val BACK_TO_PREVIOUS_ACTION = "ALARM_BACK_TO_PREVIOUS_TAG"
        const val WAKE_UP_REMINDER_ACTION = "show_wakeup_reminder"
        const val CREATE_QUICK_NAP_ACTION = "create_quicknap_action"
        const val QUICK_NAP_MINUTES_EXTRA = "quickNapDuration"
        private const val TAG = "cc:AlrStMngr"

        /**
         * The broadcast that moves an occurrence to [state].
         */
        fun createStateIntent(context: Context, tag: String, instanceId: Long, state: AlarmState): Intent =
            AlarmBroadcastReceiver.createIntent(context, CHANGE_STATE_ACTION, instanceId)
                .putExtra(ALARM_STATE_EXTRA, state.code)

        fun createStateBroadcast(context: Context, tag: String, instanceId: Long, state: AlarmState) =
            createStateIntent(context, tag, instanceId, state)

        /**
         * One pending state change per occurrence: a new one replaces it.
         */
        private fun statePendingIntent(context: Context, instance: AlarmInstance, state: AlarmState) =
            PendingIntent.getBroadcast(context, instance.id!!.toInt(),
                createStateIntent(context, TAG, instance.id!!, state),
                PendingIntent.FLAG_UPDATE_CURRENT or PendingIntent.FLAG_IMMUTABLE)

        private fun alarmManager(context: Context) = context.getSystemService(Context.ALARM_SERVICE) as AlarmManager

        /**
         * At [time] the occurrence moves to [state].
         */
        fun scheduleStateAlarm(context: Context, time: Calendar, instance: AlarmInstance, state: AlarmState) {
            Logger.debug(TAG, "Instance ${instance.id} goes to $state at ${time.time}")
            alarmManager(context).setExactAndAllowWhileIdle(AlarmManager.RTC_WAKEUP, time.timeInMillis,
                statePendingIntent(context, instance, state))
        }

        fun scheduleInstanceAt(context: Context, time: Calendar, instance: AlarmInstance, state: AlarmState) =
            scheduleStateAlarm(context, time, instance, state)

        fun scheduleInstanceAt(context: Context, time: Calendar, alarm: Alarm, instance: AlarmInstance) =
            scheduleAlarmRing(context, time, alarm, instance)

        /**
         * At [time] the occurrence rings. The system shows it as the next alarm clock, which opens
         * the app.
         */
        fun scheduleAlarmRing(context: Context, time: Calendar, alarm: Alarm, instance: AlarmInstance) {
            Logger.debug(TAG, "Instance ${instance.id} rings at ${time.time}")
            val show = PendingIntent.getActivity(context, 0, Intent(context, MainActivity::class.java),
                PendingIntent.FLAG_UPDATE_CURRENT or PendingIntent.FLAG_IMMUTABLE)
            alarmManager(context).setAlarmClock(AlarmManager.AlarmClockInfo(time.timeInMillis, show),
                statePendingIntent(context, instance, AlarmState.FIRED_STATE))
        }

        /**
         * The occurrence will not change state any more.
         */
        fun unscheduleAlarmInstance(context: Context, instance: AlarmInstance) {
            if (instance.id == null) return
            alarmManager(context).cancel(statePendingIntent(context, instance, instance.alarmState))
        }

        suspend fun handleIntent(context: Context, intent: Intent) = handleWakeLockIntent(context, intent)

        private suspend fun handleAlarmIntent(context: Context, intent: Intent) {
            if (intent.action == CREATE_QUICK_NAP_ACTION) {
                CreateQuickNapWorker.enqueue(context, intent.getIntExtra(QUICK_NAP_MINUTES_EXTRA, 0))
                return
            }
            val uri = intent.data ?: return
            val instance = AlarmDaoProvider.getInstanceDao(context).getInstanceById(getIdFromContentUri(uri)) ?: return
            val alarm = AlarmDaoProvider.getAlarmRepository(context).getAlarmById(instance.alarmId ?: return) ?: return
            when (intent.action) {
                CHANGE_STATE_ACTION ->
                    setAlarmStateLambda(instance, AlarmState.fromCode(intent.getIntExtra(ALARM_STATE_EXTRA, -1)), alarm, context)
                SKIP_NEXT_ACTION -> skipAlarm(context, alarm.id!!)
                BACK_TO_PREVIOUS_ACTION -> restorePreviousAlarm(context, alarm.id!!)
                WAKE_UP_REMINDER_ACTION -> NotificationCenter.showWakeUpReminder(context, instance)
            }
        }

        /**
         * The alarm's next occurrence does not ring: it is kept as a skipped date, and the one
         * after it is set.
         */
        suspend fun skipAlarm(context: Context, alarmId: Long) {
            val repository = AlarmDaoProvider.getAlarmRepository(context)
            val alarm = repository.getAlarmById(alarmId, true, true, true, true) ?: return
            val instanceDao = AlarmDaoProvider.getInstanceDao(context)
            val next = instanceDao.getInstancesOfAlarm(alarmId).minByOrNull { it.alarmTime.timeInMillis } ?: return
            alarm.createASkippedDate(context, SkippedAlarmInstanceDate(next.alarmTime, SkippedAlarmInstanceDate.WhySkipped.MANUAL_SKIPPED, alarmId))
            instanceDao.deleteInstances(context, alarm, false, next)
            repository.scheduleBatch(AlarmBatch().apply { addAlarm(alarm) }, context, true)
            refreshNotifications(context)
        }

        /**
         * The occurrence skipped last, still to come, rings again.
         */
        suspend fun restorePreviousAlarm(context: Context, alarmId: Long) {
            val alarm = AlarmDaoProvider.getAlarmRepository(context).getAlarmById(alarmId, true, true, true, true) ?: return
            coupleAlarmInstanceLoader(context, alarm)
        }

        /**
         * With its wake-up reminder on, the alarm reminds its user, the set hours and minutes
         * before it rings (bedtime).
         */
        private fun scheduleWakeUpReminder(context: Context, alarm: Alarm, instance: AlarmInstance) {
            if (!alarm.wakeUpAlarm || instance.id == null) return
            val time = instance.alarmTime.apply {
                add(Calendar.HOUR_OF_DAY, -alarm.wakeUpAlarmHour)
                add(Calendar.MINUTE, -alarm.wakeUpAlarmMinute)
            }
            if (time.before(Calendar.getInstance())) return
            val reminder = PendingIntent.getBroadcast(context, instance.id!!.toInt(),
                AlarmBroadcastReceiver.createIntent(context, WAKE_UP_REMINDER_ACTION, instance.id!!),
                PendingIntent.FLAG_UPDATE_CURRENT or PendingIntent.FLAG_IMMUTABLE)
            alarmManager(context).set(AlarmManager.RTC_WAKEUP, time.timeInMillis, reminder)
        }

        // The states, each set by its action

        suspend fun setScheduledState(context: Context, instance: AlarmInstance) = ScheduledStateAction(context, instance)()
        suspend fun scheduleInstance(context: Context, instance: AlarmInstance) = setScheduledState(context, instance)
        suspend fun setLowNotificationState(context: Context, instance: AlarmInstance) = LowNotificationStateAction(context, instance)()
        suspend fun lowNotification(context: Context, instance: AlarmInstance) = setLowNotificationState(context, instance)
        suspend fun setHideNotificationState(context: Context, instance: AlarmInstance) = HideNotificationStateAction(context, instance)()
        suspend fun hideNotification(context: Context, instance: AlarmInstance) = setHideNotificationState(context, instance)
        suspend fun setHighNotificationState(context: Context, alarm: Alarm, instance: AlarmInstance) =
            HighNotificationStateAction(context, instance, alarm)()
        suspend fun highNotification(context: Context, alarm: Alarm, instance: AlarmInstance) =
            setHighNotificationState(context, alarm, instance)

        /**
         * The occurrence rings: the fire service starts, then sets the fired state.
         */
        suspend fun fireInstance(context: Context, instance: AlarmInstance) {
            val alarm = AlarmDaoProvider.getAlarmRepository(context).getAlarmById(instance.alarmId ?: return) ?: return
            ContextCompat.startForegroundService(context,
                FireAlarmService.createFireIntent(context, alarm, instance, instance.id!!.toInt()))
        }

        /**
         * A fired occurrence that is still ringing time keeps ringing.
         */
        suspend fun setUsualState(context: Context, instance: AlarmInstance) = fireInstance(context, instance)

        suspend fun startFiring(context: Context, instance: AlarmInstance) = fireAlarmLambda(context, instance)

        suspend fun snoozeInstance(context: Context, alarm: Alarm, instance: AlarmInstance, time: Calendar,
                                   isSmartWakeUp: Boolean, snoozeMinutes: Int, forceSnooze: Boolean) =
            SnoozeStateAction(context, instance, time, alarm, true, isSmartWakeUp, snoozeMinutes)()

        private suspend fun scheduleAlarmInstance(context: Context, alarm: Alarm, instance: AlarmInstance, time: Calendar,
                                                  isSmartWakeUp: Boolean, snoozeMinutes: Int, forceSnooze: Boolean) =
            snoozeInstance(context, alarm, instance, time, isSmartWakeUp, snoozeMinutes, forceSnooze)

        suspend fun snoozeAlarm(context: Context, alarm: Alarm, instance: AlarmInstance, forceSnooze: Boolean) =
            snoozeAlarmInstance(instance, context, alarm, forceSnooze)

        suspend fun autoSnooze(context: Context, alarm: Alarm, instance: AlarmInstance, forceSnooze: Boolean) =
            snoozeAlarmInstance(instance, context, alarm, forceSnooze)

        suspend fun missAlarm(context: Context, alarm: Alarm, instance: AlarmInstance, isDismissing: Boolean) =
            MissedStateAction(context, isDismissing, instance, alarm)()

        /**
         * The occurrence is over: its alarm moves to the next one, and this one is deleted.
         */
        suspend fun dismissAlarm(context: Context, alarm: Alarm, instance: AlarmInstance, isDismissing: Boolean) {
            unscheduleAlarmInstance(context, instance)
            dismissAlarmLambda(context, instance)
            ScheduleNextAlarmInstanceWorker.enqueue(context, instance.id!!, true)
            refreshNotifications(context)
        }

        /**
         * The snoozed occurrence rings again at its new time.
         */
        fun handleSnoozedInstance(context: Context, alarm: Alarm, instance: AlarmInstance) =
            scheduleAlarmRing(context, instance.alarmTime, alarm, instance)

        /**
         * A new or changed occurrence takes the state that the clock gives it.
         */
        suspend fun registerAlarmInstance(context: Context, alarm: Alarm, instance: AlarmInstance) {
            alarmStateUpdateLambda(context, instance, alarm, false)
            scheduleWakeUpReminder(context, alarm, instance)
        }

        suspend fun refreshInstance(context: Context, alarm: Alarm, instance: AlarmInstance, updateForWear: Boolean) =
            alarmStateUpdateLambda(context, instance, alarm, updateForWear)

        suspend fun applyCalendarPriority(context: Context, alarm: Alarm, instance: AlarmInstance) =
            coroutineScope { SkipAlarmInstanceDate(instance, alarm, context)(this) }

        /**
         * The alarm's occurrences are forgotten: none of them changes state any more.
         */
        suspend fun removeAlarm(context: Context, alarm: Alarm) {
            AlarmDaoProvider.getInstanceDao(context).reschedule(alarm, true)
        }

        /**
         * Brings every stored occurrence in line with the clock, then the notifications.
         */
        suspend fun updateAlarms(context: Context) {
            val repository = AlarmDaoProvider.getAlarmRepository(context)
            for (instance in AlarmDaoProvider.getInstanceDao(context).getAllInstances()) {
                val alarm = repository.getAlarmById(instance.alarmId ?: continue) ?: continue
                alarmStateUpdateLambda(context, instance, alarm, false)
            }
            refreshNotifications(context)
        }

        suspend fun updateAlarmInstances(context: Context) = updateAlarms(context)

        suspend fun refreshAlarmStates(context: Context) = updateAlarms(context)

        suspend fun resetState(context: Context) = updateAlarms(context)

        /**
         * The occurrence of the alarm is registered again.
         */
        suspend fun handleAlarmInstance(context: Context, alarm: Alarm) =
            coroutineScope { RescheduleAlarmInstance(context, alarm)(this) }

        /**
         * After a reboot, an update of the app or a clock change AlarmManager holds nothing: every
         * stored occurrence is registered again, and each enabled alarm without one gets its next.
         */
        suspend fun restoreAlarms(context: Context) {
            val repository = AlarmDaoProvider.getAlarmRepository(context)
            for (instance in AlarmDaoProvider.getInstanceDao(context).getAllInstances()) {
                registerAlarmInstance(context, repository.getAlarmById(instance.alarmId ?: continue) ?: continue, instance)
            }
            AlarmInstanceUtils.refreshAlarms(context)
            refreshNotifications(context)
        }

        /**
         * The occurrence, stored with its new time, is registered again.
         */
        suspend fun scheduleInstance(context: Context, alarm: Alarm, instance: AlarmInstance, updateNotifications: Boolean) {
            registerAlarmInstance(context, alarm, instance)
            if (updateNotifications) refreshNotifications(context)
        }

        fun unregisterInstance(context: Context, alarm: Alarm, instance: AlarmInstance) = unscheduleAlarmInstance(context, instance)

        /** The ringing stops: the fire service ends. */
        fun stopAlarm(context: Context, alarm: Alarm, instance: AlarmInstance) =
            context.stopService(Intent(context, FireAlarmService::class.java))

        /** The occurrence changes state no more and shows no notification. */
        fun cleanUpInstance(context: Context, instance: AlarmInstance) {
            unscheduleAlarmInstance(context, instance)
            clearInstanceNotification(context, instance)
        }

        /**
         * The ringing occurrence is dismissed.
         */
        suspend fun completeDismiss(context: Context) {
            FireAlarmService.dismissAlarm(context, findActiveInstance(context) ?: return, true)
        }

        /**
         * The alarm rings [delay] seconds from now: a location alarm whose place was entered.
         */
        suspend fun launchAlarm(context: Context, alarm: Alarm, delay: Int) = fireTaskerAlarmLambda(context, alarm, delay)

        suspend fun getNextAlarmInstance(context: Context): AlarmInstance? = nextFiringInstanceScheduler(context)

        suspend fun refreshAlarms(context: Context, updateNotifications: Boolean, updateWear: Boolean) = updateAlarms(context)

        // What the user sees of the next alarms: notifications (and widgets)

        fun refreshNotifications(context: Context) {
            (context.applicationContext as WakeMeUpApplication).refreshNotifications()
            refreshWidgets(context)
        }

        /** The widgets show the next alarm anew. */
        fun refreshWidgets(context: Context) = AlarmClockWidgetWorker.enqueue(context)

        fun updateNextAlarm(context: Context) = refreshNotifications(context)

        fun clearInstanceNotification(context: Context, instance: AlarmInstance) =
            (context.applicationContext as WakeMeUpApplication).notificationManager.cancel(instance.id!!.toInt())

        suspend fun clearAllNotifications(context: Context) =
            AlarmDaoProvider.getInstanceDao(context).getAllInstances().forEach { clearInstanceNotification(context, it) }

        fun notifyStateChanged(context: Context, updateNotifications: Boolean, updateWear: Boolean) {
            if (updateNotifications) refreshNotifications(context)
        }

        suspend fun refreshAlarmState(context: Context, updateNotifications: Boolean = true,
                                      updateWear: Boolean = false, updateWidgets: Boolean = false) {
            if (updateNotifications) (context.applicationContext as WakeMeUpApplication).updateNotificationsSuspending()
        }

        suspend fun refreshState(context: Context, updateNotifications: Boolean, updateWear: Boolean) =
            refreshAlarmState(context, updateNotifications, updateWear)

        // Tasker is told what happened to the alarms

        fun updateTaskerState(context: Context, alarmId: Int, state: VariablePopulator.TaskerState) =
            TaskerEventSender.sendAlarmEvent(context, alarmId.toLong(), state.name)

        fun sendToTasker(context: Context, alarm: Alarm?, action: VariablePopulator.Action) =
            TaskerEventSender.sendAlarmEvent(context, alarm?.id ?: -1, action.name)

        fun sendTaskerBroadcast(context: Context, alarm: Alarm, type: com.dorroro.adaptativealarm.tasker.TaskerEvent.Type) =
            TaskerEventSender.sendAlarmEvent(context, alarm.id ?: -1, type.name)

        /** Alarms with Tasker integration tell Tasker what happened to them. */
        fun sendTaskerEvent(context: Context, alarm: Alarm, type: com.dorroro.adaptativealarm.tasker.TaskerEvents.TaskerEventType) {
            if (alarm.tasker) TaskerEventSender.sendAlarmEvent(context, alarm.id ?: -1, type.name)
        }

        /** Tasker is told that the alarm [alarmId] fired, as a test. */
        fun sendTaskerTest(context: Context, alarmId: Long) =
            TaskerEventSender.sendAlarmEvent(context, alarmId, com.dorroro.adaptativealarm.tasker.TaskerEvents.TaskerEventType.FIRED.name)

        // The Tasker plug-in's actions

        /** The occurrence that is ringing now, if one is. */
        suspend fun findActiveInstance(context: Context): AlarmInstance? = AlarmDaoProvider.getInstanceDao(context).getFiringInstance()

        /** A Tasker-triggered alarm rings now, as Tasker launched it. */
        suspend fun setFiredState(context: Context, alarm: Alarm) = taskerAlarmLambda(context, alarm, true)

        /** The alarm gets an occurrence that rings [time] seconds from now. */
        suspend fun updateTaskerAlarm(context: Context, alarm: Alarm, time: Int) = fireTaskerAlarmLambda(context, alarm, time)

        fun scheduleTaskerFire(context: Context, time: Calendar, alarm: Alarm, instance: AlarmInstance) =
            scheduleAlarmRing(context, time, alarm, instance)

        /**
         * The next occurrence of the alarm [alarmId] (-2: of the alarm that rings next) is
         * snoozed ahead.
         */
        suspend fun snoozeAlarm(context: Context, alarmId: Long) {
            val instance = if (alarmId == -2L) getNextAlarmInstance(context)
                else AlarmDaoProvider.getInstanceDao(context).getNextInstance(alarmId)
            val alarm = AlarmDaoProvider.getAlarmRepository(context).getAlarmById(instance?.alarmId ?: return) ?: return
            snoozeAlarm(context, alarm, instance, true)
        }

        /**
         * Nothing is scheduled when no snooze time is found, and in that case the manual snooze
         * count is left unchanged.
         */
        suspend private fun snoozeAlarmInstance(alarmInstance: AlarmInstance, context: Context, alarm: Alarm, forceSnooze: Boolean) {
            val timeNow = Calendar.getInstance()
            var snoozeTime: Calendar? = null

            var isSmartWakeup = TriggerModeChecker.isSmartWakeUp(alarmInstance.triggerMode, alarmInstance.smartWakeUp)

            // Snooze length can be modified while alarm is firing, so save the snooze length of the snoozed instance
            val updatedSnoozeLength = alarmInstance.snoozeLength

            if ( isSmartWakeup ) {
                val warningTime = alarmInstance.alarmTime
                // Disable smart wake up before setting the next state
                alarmInstance.smartWakeUp = false

                // A smart wake-up whose alarm time is still ahead snoozes straight to that time.
                // The snooze length is not added and the degressive shortening is skipped.
                if (warningTime.after(timeNow)) {
                    isSmartWakeup = true
                    snoozeTime = warningTime
                } else {
                    isSmartWakeup = false
                }
            }

            // No upcoming smart wake up time: snooze depending on the current alarm state
            if (snoozeTime == null) {
                // Finished or silent states give null, so there is no snooze. Pending states count
                // from the alarm time, a fired alarm counts from now, and a snoozed one counts
                // from whichever is later, the alarm time or now.
                snoozeTime = when (alarmInstance.alarmState) {
                    AlarmState.CREATED_BUT_NOT_SCHEDULED,
                    AlarmState.MISSED_STATE, AlarmState.DISMISSED_BEFORE_BEING_FIRED_STATE,
                    AlarmState.DISMISSED_STATE, AlarmState.HIDE_WARNING_SILENT_STATE -> null
                    AlarmState.SCHEDULED_STATE, AlarmState.LOW_NOTIFICATION_STATE,
                    AlarmState.HIDE_NOTIFICATION_STATE, AlarmState.HIGH_NOTIFICATION_STATE -> alarmInstance.alarmTime
                    AlarmState.FIRED_STATE -> Calendar.getInstance()
                    AlarmState.SNOOZE_STATE -> {
                        if (alarmInstance.alarmTime.after(timeNow)) alarmInstance.alarmTime else timeNow
                    }
                }
                if (snoozeTime != null) {
                    // For example, firing at 7:00 with a 10-minute length snoozes to 7:10.
                    snoozeTime.add(Calendar.MINUTE, updatedSnoozeLength)
                }

                // Degressive snooze: shorten the next snooze, never below 1 minute
                if (alarmInstance.snoozeDegressiveLength > 0) {
                    // This shortens the next snooze, not this one, which uses the saved length.
                    // For example, a length of 10 with a step of 4 gives 6, then 2, then 1 for
                    // every snooze after that.
                    alarmInstance.snoozeLength -= alarmInstance.snoozeDegressiveLength
                    if (alarmInstance.snoozeLength < 1)
                        alarmInstance.snoozeLength = 1
                }
            }

            if (snoozeTime != null) {
                if ( alarmInstance.hasMaxManualSnooze)
                    alarmInstance.maxManualSnooze -= 1

                // This passes the length from before the degressive shortening, because the
                // instance already holds the shortened one.
                scheduleAlarmInstance(context, alarm, alarmInstance, snoozeTime, isSmartWakeup, updatedSnoozeLength, forceSnooze)
            }
        }

    suspend private fun handleWakeLockIntent(context: Context, intent: Intent) {
        // Acquire WakeLock for up to 10 seconds immediately
        WakeLockHelper.createWakeLock(context).apply {
            // Timeout + try/finally so the lock is always released
            acquire(10_000L) // still always auto-released by timeout
            try {
                handleAlarmIntent(context, intent)
            } finally {
                // The 10-second timeout may already have released the lock, so release is only
                // called while it is still held.
                if (isHeld) {
                    release()
                }
            }
        }
    }
    }
}
