/*
 * Edits whether holidays are active for one alarm. Both loaders come from holiday factories keyed
 * by editionType, and the secondary one also by alarmId. activateHolidays writes the flag through
 * alarmHolidaysRepository and then has the alarm reload its holidays, inside one updateAlarm call.
 */
package com.dorroro.adaptativealarm.ui.editalarm

import J9.e_2
import factories.AlarmHolidaysFlowFactory
import factories.AlarmHolidaysStateFactory
import androidx.lifecycle.SavedStateHandle
import com.dorroro.adaptativealarm.WakeMeUpApplication
import com.dorroro.adaptativealarm.model.EditionTypes
import com.dorroro.adaptativealarm.model.entity.Alarm

class EditAlarmActivateDeactivateHolidaysViewModel(savedStateHandle: SavedStateHandle, application: WakeMeUpApplication)
    : EditAlarmBaseViewModel(savedStateHandle, application) {

    override fun createPrimaryLoader(): e_2<Alarm?> {
        return AlarmHolidaysStateFactory(application).create(editionType)
    }

    override fun createSecondaryLoader(): e_2<List<Alarm>> {
        return AlarmHolidaysFlowFactory(alarmHolidaysRepository, alarmDao).create(alarmId, editionType)
    }

    /**
     * Only EditionTypes.NORMAL does anything here; every other edition type falls into the empty
     * else branch and leaves both the alarm and the repository untouched.
     */
    fun activateHolidays(active: Long) {
        when(editionType){
            EditionTypes.NORMAL -> {
                updateAlarm(isEverRescheduled = true, false) {
                    alarmHolidaysRepository.setHolidaysActive(active)
                    it.loadAlarmHolidaysIfNecessary(application, isEverRescheduled = true)
                    true
                }
            }
            else -> {
            }
        }
    }


}
