/*
 * Edit-screen view model for the NFC tag that stops an alarm. setNfcTag writes one tag string
 * through applyToAlarm. The overrides give the base class a repository-backed loader and an
 * application-backed fallback, both keyed by alarmId.
 */
package com.dorroro.adaptativealarm.ui.editalarm

import J9.e_2
import W4.NfcTagAlarmsSource
import W4.NfcTagDefaultSource
import androidx.lifecycle.SavedStateHandle
import com.dorroro.adaptativealarm.WakeMeUpApplication

class EditAlarmNFCTagViewModel(
    savedStateHandle: SavedStateHandle,
    application: WakeMeUpApplication
) : EditAlarmBaseViewModel(savedStateHandle, application) {

    // The same tag is used for dismiss and snooze, on the alarm and all its instances
    fun setNfcTag(nfcTag: String) {
        applyToAlarm(scheduleReminder = false) { alarm, alarms ->
            alarm.nfcTagDismiss = nfcTag
            alarm.nfcTagSnooze = nfcTag
            // Each alarm in the list gets the same value, so an empty list leaves only the main
            // alarm changed.
            alarms.forEach {
                it.nfcTagDismiss = nfcTag
                it.nfcTagSnooze = nfcTag
            }
            true
        }
    }

    @Override
    override fun createLoader(): e_2<*> {
        return NfcTagAlarmsSource(getAlarmRepository())
            .load(holidayDelayMillis, alarmId)
    }

    @Override
    override fun createFallbackLoader(): e_2<*> {
        return NfcTagDefaultSource(getApplication()).load(alarmId)
    }
}
