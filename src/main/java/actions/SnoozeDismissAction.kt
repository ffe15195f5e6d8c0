package actions

import android.content.Context
import com.dorroro.adaptativealarm.alarmlist.create.CreateAlarmBottomSheetDialog
import com.dorroro.adaptativealarm.model.AlarmStoreProvider
import com.dorroro.adaptativealarm.model.EditionTypes
import com.dorroro.adaptativealarm.model.entity.Alarm
import h5.DaysOfWeek
import com.dorroro.adaptativealarm.services.FireAlarmService
import logging.Logger
import utils.AlarmDaoProvider

/**
 * What the watch asks of the phone (ManageAlarmsWithWearDevicesService): "<instance id>;S" snoozes
 * that instance, "<instance id>;D" dismisses it, "-20;C;<hour>;<minutes>" creates an alarm at that
 * time.
 */
class SnoozeDismissAction(private val context: Context, private val payload: String) {

    suspend fun execute() {
        val parts = payload.split(";")
        val id = parts[0].toLong()
        when (parts.getOrNull(1)) {
            "S" -> AlarmDaoProvider.getInstanceDao(context).findInstanceById(id)?.let { FireAlarmService.snoozeAlarm(context, it) }
            "D" -> AlarmDaoProvider.getInstanceDao(context).findInstanceById(id)?.let { FireAlarmService.dismissAlarm(context, it, false) }
            "C" -> createAlarm(parts[2].toInt(), parts[3].toInt())
            else -> Logger.error(TAG, "unknown watch request $payload")
        }
    }

    private suspend fun createAlarm(hour: Int, minutes: Int) {
        val alarm = CreateAlarmBottomSheetDialog.createAlarm(context, EditionTypes.DEFAULT_NORMAL, Alarm.TriggerMode.TIME)
        alarm.hour = hour
        alarm.minutes = minutes
        // No days: the alarm rings once.
        alarm.daysOfWeek = DaysOfWeek()
        AlarmStoreProvider.saveAlarmToStore(alarm, context, true, true, true)
        Logger.info(TAG, "alarm ${alarm.id} created from the watch at $hour:$minutes")
    }

    companion object {
        private const val TAG = "cc:SnoozeDismissAct"
    }
}
