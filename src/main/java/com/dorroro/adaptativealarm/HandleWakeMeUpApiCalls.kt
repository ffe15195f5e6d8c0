package com.dorroro.adaptativealarm

import android.app.Activity
import android.content.Intent
import android.os.Bundle
import android.provider.AlarmClock
import androidx.appcompat.app.AppCompatActivity
import androidx.lifecycle.lifecycleScope
import com.dorroro.adaptativealarm.alarmlist.create.CreateAlarmBottomSheetDialog
import com.dorroro.adaptativealarm.model.AlarmStoreProvider
import com.dorroro.adaptativealarm.model.EditionTypes
import com.dorroro.adaptativealarm.model.entity.Alarm
import com.dorroro.adaptativealarm.model.entity.AlarmInstance
import com.dorroro.adaptativealarm.model.entity.createIntentFromAlarmId
import com.dorroro.adaptativealarm.services.FireAlarmService
import com.dorroro.adaptativealarm.services.TimerService
import h5.DaysOfWeek
import kotlinx.coroutines.launch
import logging.Logger
import states.AlarmState
import timers.TimerManager
import utils.AlarmDaoProvider

/**
 * Handles all detected API calls
 */
suspend fun HandleWakeMeUpApiCalls.handleIntent(intent: Intent) {

    // The finally block runs whether a branch returns or throws, so every intent ends with
    // finish() and the handler never stays open.
    try {
        // Only the alarm and clock actions refresh notifications after their handler returns;
        // unknown actions do nothing before finishing.
        when (intent.action) {
            AlarmClock.ACTION_SET_ALARM -> {
                setAlarm(intent)
                (applicationContext as WakeMeUpApplication).refreshNotifications()
            }
            AlarmClock.ACTION_DISMISS_ALARM -> {
                dismissAlarm(intent)
                (applicationContext as WakeMeUpApplication).refreshNotifications()
            }
            AlarmClock.ACTION_SNOOZE_ALARM -> {
                snoozeAlarm()
                (applicationContext as WakeMeUpApplication).refreshNotifications()
            }
            AlarmClock.ACTION_SET_TIMER -> setTimer(intent)
            AlarmClock.ACTION_SHOW_ALARMS -> showAlarms()
            AlarmClock.ACTION_SHOW_TIMERS -> showTimers()
            "com.dorroro.adaptativealarm.action.SHOW_NIGHT" -> showNightMode()
            "com.dorroro.adaptativealarm.action.SHOW_CLOCK" -> {
                // The action is non-null here because it matched a string, so the fallback only
                // satisfies the type.
                handleOtherAction(intent.action ?: "")
                (applicationContext as WakeMeUpApplication).refreshNotifications()
            }
            "com.dorroro.adaptativealarm.action.ADD_CLOCK",
            "com.dorroro.adaptativealarm.action.DELETE_CLOCK" -> {
                handleOtherAction(intent.action ?: "")
                (applicationContext as WakeMeUpApplication).refreshNotifications()
            }
            "com.dorroro.adaptativealarm.action.START_TIMER",
            "com.dorroro.adaptativealarm.action.PAUSE_TIMER",
            "com.dorroro.adaptativealarm.action.RESET_TIMER" -> resetTimer(intent)
            else -> {
            }
        }
    } finally {
        Logger.log(TAG, "Finishing")
        finish()
    }
}

private val TAG = "cc:WMUHandleCalls"

/**
 * The screen Android starts for the alarm and timer intents of other programs (AlarmClock's
 * actions) and for the app's own clock and timer actions. It shows nothing: [handleIntent] runs
 * the action, then finishes it.
 */
class HandleWakeMeUpApiCalls : AppCompatActivity() {

    val timerManager: TimerManager get() = (applicationContext as WakeMeUpApplication).timerManager

    override fun onCreate(icicle: Bundle?) {
        super.onCreate(icicle)
        lifecycleScope.launch { handleIntent(intent) }
    }

    /** A timer is named by the intent's message (empty without one). */
    fun timerLabelOf(intent: Intent): String = intent.getStringExtra(AlarmClock.EXTRA_MESSAGE) ?: ""

    /**
     * A new alarm at the intent's hour, with its minutes, message, days and vibration. Without an
     * hour, the user sets the alarm up as the new-alarm shortcut does.
     */
    suspend fun setAlarm(intent: Intent) {
        if (!intent.hasExtra(AlarmClock.EXTRA_HOUR)) {
            startActivity(Intent(this, HandleShortcutsCalls::class.java).setAction("com.dorroro.adaptativealarm.action.NEW_ALARM"))
            return
        }
        val alarm = CreateAlarmBottomSheetDialog.createAlarm(this, EditionTypes.DEFAULT_NORMAL, Alarm.TriggerMode.TIME)
        alarm.hour = intent.getIntExtra(AlarmClock.EXTRA_HOUR, alarm.hour)
        alarm.minutes = intent.getIntExtra(AlarmClock.EXTRA_MINUTES, 0)
        intent.getStringExtra(AlarmClock.EXTRA_MESSAGE)?.let { alarm.label = it }
        // No days: the alarm rings once.
        alarm.daysOfWeek = DaysOfWeek()
        intent.getIntegerArrayListExtra(AlarmClock.EXTRA_DAYS)?.forEach { alarm.daysOfWeek.setDaysOfWeek(true, it) }
        alarm.vibrate = intent.getBooleanExtra(AlarmClock.EXTRA_VIBRATE, alarm.vibrate)
        AlarmStoreProvider.saveAlarmToStore(alarm, this, true, true, true)
        Logger.info(TAG, "alarm ${alarm.id} set at ${alarm.hour}:${alarm.minutes}")

        // Unless the caller skips the UI, the edit screen opens on the new alarm.
        if (!intent.getBooleanExtra(AlarmClock.EXTRA_SKIP_UI, false)) {
            startActivity(createIntentFromAlarmId(this, MainActivity::class.java, alarm.id!!).addFlags(Intent.FLAG_ACTIVITY_NEW_TASK))
        }
    }

    /**
     * Dismisses the ringing alarm, or else the next one. When several ring, the user picks one.
     */
    suspend fun dismissAlarm(intent: Intent) {
        val ringing = instances { it.alarmState == AlarmState.FIRED_STATE }
        val targets = ringing.ifEmpty {
            listOfNotNull(instances { it.alarmState.isAtLeast(AlarmState.SCHEDULED_STATE) && !it.alarmState.isAtLeast(AlarmState.FIRED_STATE) }
                .minByOrNull { it.alarmTime.timeInMillis })
        }.mapNotNull { AlarmDaoProvider.alarmRepository(this).getAlarmById(it.alarmId ?: return@mapNotNull null) }
        Logger.info(TAG, "dismiss ${intent.action}: ${targets.size} alarm(s)")
        when {
            targets.isEmpty() -> return
            targets.size == 1 -> wakeUp(targets[0], this)
            else -> startActivity(Intent(this, AlarmSelectionActivity::class.java)
                .putExtra(AlarmSelectionActivity.extraActionKey(), AlarmSelectionActivity.wakeUpAction())
                .putExtra(AlarmSelectionActivity.extraAlarmsKey(), targets.toTypedArray())
                .addFlags(Intent.FLAG_ACTIVITY_NEW_TASK))
        }
    }

    /** Snoozes the ringing alarms. */
    suspend fun snoozeAlarm() {
        instances { it.alarmState == AlarmState.FIRED_STATE }.forEach { FireAlarmService.snoozeAlarm(this, it) }
    }

    private suspend fun instances(filter: (AlarmInstance) -> Boolean) =
        AlarmDaoProvider.getInstanceDao(this).getAllInstances().filter(filter)

    suspend fun setTimer(intent: Intent) = StartTimerFromIntentCoroutine(intent, this)()

    suspend fun resetTimer(intent: Intent) = TimerActionCoroutine(intent, this)()

    fun showAlarms() = startActivity(Intent(this, MainActivity::class.java).addFlags(Intent.FLAG_ACTIVITY_NEW_TASK))

    fun showTimers() = TimerService.start(this, null)

    fun showNightMode() = startActivity(HandleShortcutsCalls.createNightModeIntent(this))

    /** The world clock actions: the app keeps no list of clocks. */
    fun handleOtherAction(action: String) = Logger.info(TAG, "$action: no clock list to act on")

    companion object {
        /** Dismisses [alarm] and tells the user (the "wake up" action of [AlarmSelectionActivity]). */
        suspend fun wakeUp(alarm: Alarm, activity: Activity) = ShowAlarmTimeCoroutine(activity.applicationContext, alarm, activity)()
    }
}
