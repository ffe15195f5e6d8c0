/*
 * Applies a date picked on the single-date screen to the alarm being edited, choosing what to
 * update from the SelectSingleDateType. Both handled cases go through updateAlarm with a lambda
 * that returns true, and every other type is ignored.
 */
package com.dorroro.adaptativealarm.ui.editalarm

import androidx.lifecycle.SavedStateHandle
import com.dorroro.adaptativealarm.WakeMeUpApplication
import screens.DefaultStateFactory
import screens.SelectSingleDateType
import java.util.Calendar

class SelectSingleDateViewModel(
    savedStateHandle: SavedStateHandle,
    application: WakeMeUpApplication
) : EditAlarmBaseViewModel(savedStateHandle, application) {

    override fun createPrimaryOperation() = DefaultStateFactory().create()

    override fun createSecondaryOperation() = DefaultStateFactory().create()

    fun handleSelectedDate(date: Calendar, selectSingleDateType: SelectSingleDateType) {
        when(selectSingleDateType) {
            SelectSingleDateType.START_SCHEDULING_ON -> {
                /* Update start marker */
                updateAlarm(true) { alarm ->
                    alarm.beginningTimestamp = date.timeInMillis
                    true
                }
            }
            // The stop date is stored through holidaysRepository rather than set on the alarm
            // object itself.
            SelectSingleDateType.STOP_DATE -> {
                /* Persist the stop date */
                updateAlarm(true) { alarm ->
                    holidaysRepository.updateStopDate(alarmId, date)
                    // Called only after the stop date is written through the repository, so this
                    // load follows the update.
                    alarm.loadAlarmHolidaysIfNecessary(application, true)
                    true
                }
            }
            else -> {}
        }
    }
}
