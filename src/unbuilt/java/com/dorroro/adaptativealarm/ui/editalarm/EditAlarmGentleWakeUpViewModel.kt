/*
 * Backs the gentle wake-up screen: the alarm loads from a local source built on the application,
 * and its instances load from a remote source built on the database, which is given both
 * alarmInstances and alarm. Edits go through the base class, either through modifyAlarm for the
 * alarm alone or through updateAlarmAndInstances with a callback object that rewrites the alarm
 * and each instance it passes in.
 */
package com.dorroro.adaptativealarm.ui.editalarm

import flow.Flow
import datasource.GentleWakeUpLocalSource
import datasource.GentleWakeUpRemoteSource
import androidx.lifecycle.SavedStateHandle
import com.dorroro.adaptativealarm.WakeMeUpApplication
import com.dorroro.adaptativealarm.model.entity.Alarm
import com.dorroro.adaptativealarm.model.entity.AlarmInstance

class EditAlarmGentleWakeUpViewModel(savedStateHandle: SavedStateHandle, application: WakeMeUpApplication) :
    EditAlarmBaseViewModel(savedStateHandle, application) {

    override fun createPrimaryDataSource(): Flow<Alarm?> {
        return GentleWakeUpLocalSource(getApplication() as WakeMeUpApplication).load(alarm)
    }

    override fun createSecondaryDataSource(): Flow<List<AlarmInstance>> {
        return GentleWakeUpRemoteSource(database).load(alarmInstances, alarm)
    }

    fun enableGentleWakeUp() {
        // Passes preserveUpcomingInstances=false with a callback that sets silentSmartWakeUp to
        // false on the alarm and on every instance it receives.
        updateAlarmAndInstances(preserveUpcomingInstances=false, callback = DisableSilentWakeUp)
    }

    fun disableGentleWakeUp() {
        // This is the same call, but its callback sets silentSmartWakeUp to true everywhere.
        updateAlarmAndInstances(preserveUpcomingInstances = false, callback= EnableSilentWakeUp)
    }

    fun setGentleWakeUp(enable:Boolean, duration: Int) {
        modifyAlarm(true) { alarm ->
            alarm.smartWakeUp = enable
            alarm.gentleWakeUpLength = duration
            true
        }
    }


    /* Callbacks */
    private object DisableSilentWakeUp : (Alarm, List<AlarmInstance>) -> Boolean {
        override fun invoke(alarm: Alarm, instances: List<AlarmInstance>): Boolean {
            alarm.silentSmartWakeUp = false
            instances.forEach { it.silentSmartWakeUp = false }
            return true
        }
    }

    private object EnableSilentWakeUp : (Alarm, List<AlarmInstance>) -> Boolean {
        override fun invoke(alarm: Alarm, instances: List<AlarmInstance>): Boolean {
            alarm.silentSmartWakeUp = true
            instances.forEach { it.silentSmartWakeUp = true }
            return true
        }
    }
}
