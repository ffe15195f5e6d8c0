/*
 * Edits an alarm's exception times. The primary loader is a plain DefaultStateFactory created
 * without editionType, while the secondary one comes from ExceptionTimesFlowFactory keyed by
 * alarmId and editionType.
 */
package com.dorroro.adaptativealarm.ui.editalarm

import J9.e_2
import factories.DefaultStateFactory
import factories.ExceptionTimesFlowFactory
import androidx.lifecycle.SavedStateHandle
import com.dorroro.adaptativealarm.WakeMeUpApplication
import com.dorroro.adaptativealarm.model.entity.Alarm

class EditAlarmExceptionTimesViewModel(savedStateHandle: SavedStateHandle, application: WakeMeUpApplication) :
    EditAlarmBaseViewModel(savedStateHandle, application) {

    override fun createPrimaryLoader(): e_2<Alarm?> {
        return DefaultStateFactory<Alarm?>().create()
    }

    override fun createSecondaryLoader(): e_2<List<Alarm>> {
        return ExceptionTimesFlowFactory(alarmDao, alarmExceptionRepository).create(alarmId, editionType)
    }

    fun updateExceptionTimes(newExceptionsTimes: Long) {
        // The new value is written to alarmExceptionRepository before the alarm is asked to reload
        // its exception times, and isEverRescheduled is true here, unlike the appearance editors.
        updateAlarm (isEverRescheduled = true) {
            alarmExceptionRepository.setExceptionTimes(value = newExceptionsTimes)
            it.loadAlarmExceptionTimesIfNecessary(application, isEverRescheduled = true)
            true
        }
    }
}
