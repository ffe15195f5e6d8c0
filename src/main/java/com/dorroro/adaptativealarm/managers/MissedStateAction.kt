/*
 * Handles an alarm instance that went unanswered. It either spends one of the instance's remaining
 * auto-snoozes, hands control to AlarmStateManager.autoSnooze and returns, or marks the instance
 * missed. Marking it missed means publishing the missed state for Tasker, saving the state,
 * enqueueing the worker that schedules the next instance, scheduling dismissal after
 * missedTimeToLive and refreshing the alarm state.
 */
package com.dorroro.adaptativealarm.managers

import android.content.Context
import com.dorroro.adaptativealarm.model.entity.Alarm
import com.dorroro.adaptativealarm.model.entity.AlarmInstance
import com.dorroro.adaptativealarm.tasker.VariablePopulator
import states.AlarmState
import utils.AlarmDaoProvider
import logging.Logger

private const val TAG = "cc:AlrStMngr"

class MissedStateAction(
    private val context: Context,
    private val forceMissed: Boolean,
    private val instance: AlarmInstance,
    private val alarm: Alarm
) {
    suspend operator fun invoke() {
        val instanceDao = AlarmDaoProvider.getInstanceDao(context)

        // forceMissed skips auto-snooze even when the instance itself would allow it.
        val shouldForbidSnooze =
            instance.shouldForbidSnooze() || forceMissed == true
        //Snooze before switching to missed
        if (instance.autoSnooze && !shouldForbidSnooze) {
            Logger.debug(
                TAG,
                "Setting snoozed state to missed instance ${instance.id!!}"
            )

            // An instance with autoSnooze on but maxAutoSnooze already at 0 falls through to the
            // missed path. For example, maxAutoSnooze 2 allows two more snoozes: 2 becomes 1, then
            // 1 becomes 0, and the third miss is recorded as missed.
            if (instance.maxAutoSnooze > 0) {
                instance.maxAutoSnooze -= 1

                //Keep the same missed time to live
                if (instance.maxAutoSnooze == 0 && instance.lastSnoozeDuration != 0) {
                    instance.durationForMissed = instance.lastSnoozeDuration
                }

                //Snooze alarm instead of switching to missed directly
                AlarmStateManager.autoSnooze(context, alarm, instance, true)
                return
            }
        }

        AlarmStateManager.updateTaskerState(
            context, AlarmDaoProvider.longToInt(instance.alarmId),
            VariablePopulator.TaskerState.MISSED
        )

        Logger.debug(
            TAG, "Setting missed state to instance ${instance.id!!}"
        )

        instance.alarmState = AlarmState.MISSED_STATE
        instanceDao.updateAll(instance)

        ScheduleNextAlarmInstanceWorker.enqueue(
            context,
            instance.id!!,
            false
        )

        //Set notification dismissed state
        AlarmStateManager.scheduleStateAlarm(
            context,
            instance.missedTimeToLive,
            instance,
            AlarmState.DISMISSED_STATE
        )

        AlarmStateManager.refreshAlarmState(context, true, true)


    }


}
