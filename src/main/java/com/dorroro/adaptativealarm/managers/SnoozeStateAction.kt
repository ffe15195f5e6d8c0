/*
 * Snoozes an alarm instance to the given time. It stores the new alarm time and snooze state on
 * the instance, copies that time in milliseconds to the alarm's timeToNext, publishes the snoozed
 * state for Tasker and reschedules the ring at that time. It then optionally shows a toast and
 * finally refreshes the alarm state.
 */
package com.dorroro.adaptativealarm.managers

import android.content.Context
import android.os.Handler
import android.widget.Toast
import com.dorroro.adaptativealarm.R
import com.dorroro.adaptativealarm.model.entity.Alarm
import com.dorroro.adaptativealarm.model.entity.AlarmInstance
import com.dorroro.adaptativealarm.tasker.VariablePopulator
import G5.ToastNotifier
import states.AlarmState
import utils.AlarmDaoProvider
import utils.StringUtils
import logging.Logger
import java.util.Calendar

private const val TAG = "cc:AlrStMngr"

class SnoozeStateAction(
    private val context: Context,
    private val instance: AlarmInstance,
    private val calendar: Calendar,
    private val alarm: Alarm,
    private val showToast: Boolean,
    private val showSimple: Boolean,
    private val snoozeCount: Int
) {
    suspend operator fun invoke() {
        val instanceDao = AlarmDaoProvider.getInstanceDao(context)
        val alarmRepo = AlarmDaoProvider.getAlarmRepo(context)


        Logger.debug(
            TAG,
            "Setting snoozed state to instance ${instance.id} for ${StringUtils.formatTime(
                context,
                calendar
            )}"
        )

        // The instance and the alarm are saved separately, instance first. Both get the same
        // calendar, so the ring scheduled below and timeToNext agree.
        instance.alarmTime = calendar
        instance.alarmState = AlarmState.SNOOZE_STATE
        instanceDao.updateAll(instance)
        alarm.timeToNext = calendar.timeInMillis
        alarmRepo.updateAlarm(alarm)


        AlarmStateManager.updateTaskerState(
            context, AlarmDaoProvider.longToInt(instance.alarmId),
            VariablePopulator.TaskerState.SNOOZED
        )

        AlarmStateManager.scheduleAlarmRing(context, instance.alarmTime, alarm, instance)


        if (showToast) {
            // The toast is posted to the main looper because invoke is a suspend function that may
            // run on a background thread.
            Handler(context.mainLooper).post {
                showSnoozeToast(
                    showSimple,
                    context,
                    snoozeCount
                )
            }
        }


        AlarmStateManager.refreshAlarmState(context, true, true)
    }

    companion object {
        /**
         * With showSimple the toast shows a fixed string. Otherwise the minutes plural form is
         * chosen for snoozeCount and the count is formatted into it, so 1 and 10 can use different
         * wordings.
         */
        private fun showSnoozeToast(showSimple: Boolean, context: Context, snoozeCount: Int) {
            if (showSimple == true) {
                val toastText = context.resources.getString(
                    R.string.in_time
                )
                ToastNotifier.show(context, toastText, Toast.LENGTH_LONG)
            } else {


                val toastText = String.format(
                    context.resources.getQuantityText(
                        R.plurals.minutes,
                        snoozeCount
                    ).toString(), snoozeCount
                )
                ToastNotifier.show(context, toastText, Toast.LENGTH_LONG)
            }
        }
    }
}
