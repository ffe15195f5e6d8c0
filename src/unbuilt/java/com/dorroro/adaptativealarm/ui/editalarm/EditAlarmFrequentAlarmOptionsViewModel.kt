/*
 * Feeds the frequent-alarm options screen by overriding the base view model's two factory hooks:
 * the alarm loads from a local source built on the application, and its instances load from a
 * remote source built on the database.
 */
package com.dorroro.adaptativealarm.ui.editalarm

import flow.Flow
import datasource.FrequentAlarmOptionsLocalSource
import datasource.FrequentAlarmOptionsRemoteSource
import androidx.lifecycle.SavedStateHandle
import com.dorroro.adaptativealarm.WakeMeUpApplication
import com.dorroro.adaptativealarm.model.entity.Alarm
import com.dorroro.adaptativealarm.model.entity.AlarmInstance

class EditAlarmFrequentAlarmOptionsViewModel(savedStateHandle: SavedStateHandle, application: WakeMeUpApplication) :
    EditAlarmBaseViewModel(savedStateHandle, application) {

    override fun createPrimaryDataSource(): Flow<Alarm?> {
        return FrequentAlarmOptionsLocalSource(getApplication() as WakeMeUpApplication).load(alarm)
    }

    override fun createSecondaryDataSource(): Flow<List<AlarmInstance>> {
        return FrequentAlarmOptionsRemoteSource(database).load(alarmInstances, alarm)
    }

    fun resetRecurringTimes() {
        // All four recurring bounds are set to 0, so start and end both read 00:00, and the lambda
        // returns true.
        modifyAlarm(true, false) { alarm ->
            alarm.recurringAlarmStartHour = 0
            alarm.recurringAlarmStartMinute = 0
            alarm.recurringAlarmEndHour = 0
            alarm.recurringAlarmEndMinute = 0
            true
        }
    }

}
