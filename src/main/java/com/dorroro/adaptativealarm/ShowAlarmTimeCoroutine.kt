package com.dorroro.adaptativealarm

import android.app.Activity
import android.content.Context
import android.text.format.DateFormat
import com.dorroro.adaptativealarm.model.entity.Alarm
import com.dorroro.adaptativealarm.model.entity.AlarmInstance
import com.dorroro.adaptativealarm.services.FireAlarmService
import utils.AlarmDaoProvider
import s5.AndroidVersions
import logging.Logger
import z5.Toaster

/**
 * Reports an alarm's time to the user. When full-screen alarms are supported for its stored
 * instance, that instance is first passed to FireAlarmService.dismissAlarm.
 */
class ShowAlarmTimeCoroutine(
    private val context: Context,
    private val alarm: Alarm,
    private val activity: Activity
) {

    // The alarm instance taken from DB
    private lateinit var instance: AlarmInstance

    suspend operator fun invoke() {
        // No instance for this alarm: nothing to do
        instance = AlarmDaoProvider.getDao(context).getNextInstance(alarm.id!!) ?: return

        // Uses the device's 12/24-hour preference, so the toast matches the system clock format.
        val timeString = DateFormat
            .getTimeFormat(context)
            .format(instance.alarmTime.time)
        // Without full-screen support, the instance is left untouched. The user only gets a toast
        // with the missed time, which is also logged.
        if (!AndroidVersions.supportsFullScreenAlarm(instance)) {
            val message = context.getString(R.string.wake_me_up_alarm_missed, timeString)
            Toaster.show(activity, message)
            Logger.info("cc:WMUHandleCalls", message)
            return
        }

        // The instance can still go off: dismiss it now, as the dismiss action asks
        FireAlarmService.dismissAlarm(context, instance, true)

        // Inform the user about alarm ringing.
        val alarmRinging =
            context.getString(R.string.wake_me_up_alarm_ringing, timeString)
        Logger.info("cc:WMUHandleCalls", alarmRinging)
        Toaster.showError(activity, alarmRinging)
    }
}
