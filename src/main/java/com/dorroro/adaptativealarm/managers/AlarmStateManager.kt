package com.dorroro.adaptativealarm.managers

import alarms.AlarmState
import alarms.TriggerModeChecker
import android.content.Context
import android.content.Intent
import com.dorroro.adaptativealarm.model.entity.Alarm
import com.dorroro.adaptativealarm.model.entity.AlarmInstance
import power.WakeLockHelper
import java.util.Calendar

/**
 * State machine class for Alarms
 */

class AlarmStateManager  {

    companion object {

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
