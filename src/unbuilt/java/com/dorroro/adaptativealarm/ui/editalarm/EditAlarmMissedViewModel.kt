/*
 * Edit-screen view model for missed-alarm settings: it gives the base class a primary loader built
 * on the alarm repository, the holiday delay and alarmId, and a fallback loader built from the
 * application and alarmId.
 */
package com.dorroro.adaptativealarm.ui.editalarm

import J9.e_2
import W4.MissedAlarmsDefaultSource
import W4.MissedAlarmsSource
import androidx.lifecycle.SavedStateHandle
import com.dorroro.adaptativealarm.WakeMeUpApplication

class EditAlarmMissedViewModel(
    savedStateHandle: SavedStateHandle,
    application: WakeMeUpApplication
) : EditAlarmBaseViewModel(savedStateHandle, application) {

    @Override
    override fun createLoader(): e_2<*> {
        return MissedAlarmsSource(getAlarmRepository())
            .load(holidayDelayMillis, alarmId)
    }

    @Override
    override fun createFallbackLoader(): e_2<*> {
        return MissedAlarmsDefaultSource(getApplication()).load(alarmId)
    }
}
