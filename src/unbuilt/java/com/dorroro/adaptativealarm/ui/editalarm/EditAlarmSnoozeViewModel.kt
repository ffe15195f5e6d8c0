/*
 * Edits the snooze settings of one alarm through the base view model. Each setter calls an update
 * with navigate set to false and returns true from its lambda. Most setters write the same value
 * onto the alarm and each of its instances so they stay in step; the tap-anywhere flag is the only
 * one applied through the suspending update. Saving and loading go through snooze use cases bound
 * to the alarm flow from the base class.
 */
package com.dorroro.adaptativealarm.ui.editalarm

import J9.e_2
import usecase.SnoozeLoadUseCase
import usecase.SnoozeSaveUseCase
import androidx.lifecycle.SavedStateHandle
import com.dorroro.adaptativealarm.WakeMeUpApplication

class EditAlarmSnoozeViewModel(
    savedStateHandle: SavedStateHandle,
    application: WakeMeUpApplication
) : EditAlarmBaseViewModel(savedStateHandle, application) {

    fun setDegressiveSnoozeLength(decreasingDuration: Int) {
        updateAlarm(
            navigate = false
        ) { alarm, alarmInstances ->
            alarm.snoozeDegressiveLength = decreasingDuration
            alarmInstances.forEach {
                // The degressive length is copied unchanged, with no clamping of zero or negative
                // values.
                it.snoozeDegressiveLength = decreasingDuration
            }
            true
        }
    }

    fun setSnoozeTime(duration: Int) {
        updateAlarm(
            navigate = false
        ) { alarm, alarmInstances ->
            alarm.snoozeTime = duration
            alarmInstances.forEach {
                // The alarm keeps the value in snoozeTime, but instances keep it in snoozeLength.
                it.snoozeLength = duration
            }
            true
        }
    }

    fun setAutoSnooze(enable: Boolean, maxNumber: Int) {
        updateAlarm(
            navigate = false
        ) { alarm, alarmInstances ->
            alarm.autoSnooze = enable
            // The auto-snooze count is cleared when auto-snooze is disabled
            alarm.maxAutoSnooze = if (!enable) 0 else maxNumber
            alarmInstances.forEach {
                it.autoSnooze = enable
                // For example, setAutoSnooze(true, 3) stores 3 here, while setAutoSnooze(false, 3)
                // stores 0.
                it.maxAutoSnooze = if (!enable) 0 else maxNumber
            }
            true
        }
    }

    fun setMaxManualSnooze(maxNumberManualSnooze: Int) {
        updateAlarm(
            navigate = false
        ) { alarm, alarmInstances ->
            alarm.maxManualSnooze = maxNumberManualSnooze
            alarmInstances.forEach {
                it.maxManualSnooze = maxNumberManualSnooze
            }
            true
        }
    }

    fun setSnoozeByTapAnywhere(enable: Boolean) {
        // Unlike the other snooze setters, this one updates only the alarm and never its
        // instances.
        updateAlarmSuspending(
            navigate = false
        ) { alarm ->
            alarm.snoozeByTapAnywhere = enable
            true
        }
    }

    /**
     * The alarm and all its instances get the same forbidSnooze value, so none of them disagree.
     */
    fun setForbidSnooze(enable: Boolean) {
        updateAlarm(
            navigate = false
        ) { alarm, alarmInstances ->
            alarm.forbidSnooze = enable
            alarmInstances.forEach {
                it.forbidSnooze = enable
            }
            true
        }
    }

    /**
     * The cast throws ClassCastException if the application is not a WakeMeUpApplication.
     */
    override fun createSaveUseCase(): e_2<*> =
        SnoozeSaveUseCase((getApplication() as WakeMeUpApplication)).execute(getAlarmFlow())

    /**
     * Loading takes the database, the alarm id and the same alarm flow that saving receives.
     */
    override fun createLoadUseCase(): e_2<*> =
        SnoozeLoadUseCase(getDatabase()).execute(getAlarmId(), getAlarmFlow())

}
