/*
 * Creates new alarms and reminder text for the alarm list, and exposes the stored alarms as a
 * StateFlow that starts as an empty list. To create an alarm, `resolve` maps the edition type and
 * trigger mode to a default-preferences type. The settings build a default alarm from that type,
 * and the alarm is saved to the repository. Its time is then moved to the next five-minute mark,
 * and it is saved to the store. The work runs in the application's scope, so it can keep going
 * after this view model is cleared, and the callbacks run on the main dispatcher.
 */
package com.dorroro.adaptativealarm.ui.alarmslist

import repository.AlarmRepository

import android.app.Application

import androidx.lifecycle.viewModelScope

import com.dorroro.adaptativealarm.WakeMeUpApplication
import com.dorroro.adaptativealarm.model.AlarmStoreProvider
import com.dorroro.adaptativealarm.model.DefaultPreferencesAlarmType
import com.dorroro.adaptativealarm.model.EditionTypes
import com.dorroro.adaptativealarm.model.entity.Alarm
import com.dorroro.adaptativealarm.ui.components.BaseViewModel

import reminder.AlarmReminderHelper

import java.util.Calendar

import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.launch
import kotlinx.coroutines.withContext
import kotlinx.coroutines.flow.SharingStarted
import kotlinx.coroutines.flow.StateFlow
import kotlinx.coroutines.flow.stateIn

import dao.AlarmDaoProvider

class CreateAlarmViewModel(
    application : Application,
    private val alarmRepository: AlarmRepository) : BaseViewModel(application)  {

    /**
     * The upstream flow stays collected for 5 seconds after the last subscriber leaves, so a quick
     * resubscribe does not restart it; subscribers see an empty list until the first emission.
     */
    val alarms: StateFlow<List<Alarm>> = settings.alarmsFlow().stateIn(
        scope = viewModelScope,
        started = SharingStarted.WhileSubscribed(5000),
        initialValue = listOf()
    )

    fun createAlarm( editionType: EditionTypes
                     , triggerMode: Alarm.TriggerMode
                     , onAlarmCreatedCallback: (Long) -> Unit) {
        (application as WakeMeUpApplication).applicationScope.launch {
            // The mode passed in is used here only for `NORMAL`; the default edition types ignore
            // it.
            val typeAlarm = resolve(editionType, triggerMode)
            val alarm = this@CreateAlarmViewModel.settings.createDefaultAlarm(typeAlarm)
            // For `NORMAL`, the caller's mode is kept by rebuilding it from its code; each default
            // edition type forces its own fixed mode.
            when (editionType) {
                EditionTypes.NORMAL -> alarm.triggerMode = Alarm.TriggerMode.fromCode(triggerMode.code)
                EditionTypes.DEFAULT_QUICKNAP -> alarm.triggerMode = Alarm.TriggerMode.TIME
                EditionTypes.DEFAULT_NORMAL -> alarm.triggerMode = Alarm.TriggerMode.TIME
                EditionTypes.DEFAULT_TASKER -> alarm.triggerMode = Alarm.TriggerMode.TASKER
                EditionTypes.DEFAULT_GEOLOC -> alarm.triggerMode = Alarm.TriggerMode.GEOLOC
                EditionTypes.DEFAULT_CALENDAR -> alarm.triggerMode = Alarm.TriggerMode.CALENDAR_EVENT
                else -> {}
            }
            // The repository save happens before the hour and minutes below are set.
            alarmRepository.saveAlarm(alarm)

            // Move the alarm time a few minutes ahead of now, based on a 5 minute step
            with(Calendar.getInstance()) {
                // The offset comes from the current minute and is 1 to 5, never 0. For example,
                // minutes 12 gives now + 3 minutes, and minutes
                // 10 gives now + 5.
                add(Calendar.MINUTE, 5 - get(Calendar.MINUTE) % 5)
                // The hour is read after `add`, so a carry is included: 10:58 plus 2 minutes gives
                // hour 11 and minutes 0.
                alarm.minutes = get(Calendar.MINUTE)
                alarm.hour = get(Calendar.HOUR_OF_DAY)
            }
            AlarmStoreProvider.saveAlarmToStore(
                alarm,
                application,
                true,
                true,
                true
            )
            // The id is resolved and the callback invoked on the main thread, after both saves
            // have finished.
            withContext(Dispatchers.Main) {
                val id = AlarmDaoProvider.resolveId(alarm.id)
                onAlarmCreatedCallback.invoke(id.toLong())
            }
        }
    }

    /**
     * The callback runs whether or not the reminder text was updated.
     */
    fun scheduleReminder(alarmId: Int, callback: () -> Unit) {
        (application as WakeMeUpApplication).applicationScope.launch {
            val time = AlarmReminderHelper.computeReminderTime(application, alarmId)
            // A time of zero or less leaves the current reminder text unchanged.
            if (time > 0) {
                settings.updateReminderText(
                    AlarmReminderHelper.formatReminder(application, time)
                )
            }
            withContext(Dispatchers.Main) { callback() }
        }
    }

    companion object {

        /**
         * Maps an edition type and a trigger mode to the default preferences
         * alarm type used to create the alarm.
         */
        fun resolve(
            editionType : EditionTypes,
            triggerMode: Alarm.TriggerMode = Alarm.TriggerMode.TIME
        ): DefaultPreferencesAlarmType {
            // The result depends on `triggerMode` only for `NORMAL`; for example,
            // `resolve(DEFAULT_GEOLOC, TASKER)` returns `GEOLOC`.
            return when (editionType) {
                EditionTypes.NORMAL -> {
                    when (triggerMode) {
                        Alarm.TriggerMode.TIME -> DefaultPreferencesAlarmType.NORMAL
                        Alarm.TriggerMode.TASKER -> DefaultPreferencesAlarmType.TASKER_CREATED
                        Alarm.TriggerMode.CALENDAR_EVENT -> DefaultPreferencesAlarmType.CALENDAR
                        Alarm.TriggerMode.GEOLOC -> DefaultPreferencesAlarmType.GEOLOC
                        // A frequent-alarm trigger has no type of its own here and falls back to
                        // the normal defaults.
                        Alarm.TriggerMode.FREQUENT_ALARM -> DefaultPreferencesAlarmType.NORMAL
                    }
                }

                // A quick nap is the only edition type that maps to `QUICKNAP`, which no trigger
                // mode under `NORMAL` can reach.
                EditionTypes.DEFAULT_QUICKNAP ->
                    DefaultPreferencesAlarmType.QUICKNAP

                EditionTypes.DEFAULT_NORMAL ->
                    DefaultPreferencesAlarmType.NORMAL

                EditionTypes.DEFAULT_TASKER ->
                    DefaultPreferencesAlarmType.TASKER_CREATED

                EditionTypes.DEFAULT_GEOLOC ->
                    DefaultPreferencesAlarmType.GEOLOC

                EditionTypes.DEFAULT_CALENDAR ->
                    DefaultPreferencesAlarmType.CALENDAR
            }
        }
    }



}
