/*
 * Turns a duration in seconds into an hour and minute pair and writes it to one of two alarm
 * settings, chosen by DurationType. Any other type does nothing. Both flows are default state from
 * DefaultStateFactory.
 */
package com.dorroro.adaptativealarm.ui.editalarm

import flow.Flow
import usecase.DefaultStateFactory
import usecase.DurationType
import androidx.lifecycle.SavedStateHandle
import com.dorroro.adaptativealarm.WakeMeUpApplication
import com.dorroro.adaptativealarm.model.entity.Alarm

class SelectDurationViewModel(
    savedStateHandle: SavedStateHandle,
    application: WakeMeUpApplication,
) : EditAlarmBaseViewModel(savedStateHandle, application) {


    fun setDuration(timeInSeconds: Long, durationType: DurationType) {
        // Hours wrap at 24 and minutes at 60, so whole days are dropped and leftover seconds are
        // ignored. For example, 9000 s gives 2 h 30 min and 90000 s gives 1 h 0 min.
        val hours = (timeInSeconds / 3600) % 24
        val minutes = (timeInSeconds / 60) % 60
        when (durationType) {
            DurationType.PRIORITIZE_CALENDAR_OVER_TIME -> {
                updateAlarm(
                    true,
                    alarmInstruction = { alarm ->
                        alarm.prioritizeCalendarOverTimeHour = hours.toInt()
                        alarm.prioritizeCalendarOverTimeMinutes = minutes.toInt()
                        if (
                            hours == 0L &&
                            minutes == 0L
                        ) {
                            // A zero result on a TIME or CALENDAR_EVENT alarm turns
                            // prioritizeCalendarOverTime on and replaces the duration with 2 h 30
                            // min. Such a result can come from 0 s or from 86400 s, which wraps to
                            // 0 h 0 min. Other trigger modes keep the zeros.
                            when (alarm.triggerMode) {
                                Alarm.TriggerMode.TIME,
                                Alarm.TriggerMode.CALENDAR_EVENT -> {
                                    alarm.prioritizeCalendarOverTime = true
                                    // This check always holds here, because both fields were just
                                    // set from the zero hours and minutes.
                                    if (alarm.prioritizeCalendarOverTimeHour == 0 && alarm.prioritizeCalendarOverTimeMinutes == 0) {
                                        alarm.prioritizeCalendarOverTimeHour = 2
                                        alarm.prioritizeCalendarOverTimeMinutes = 30
                                    }
                                }

                                else -> {}
                            }
                        }
                        true
                    }
                )
            }

            // The wake-up notification duration is stored exactly as computed, with no fallback
            // when it is zero.
            DurationType.WAKE_UP_NOTIF -> {
                updateAlarm(
                    true,
                    alarmInstruction = { alarm ->
                        alarm.wakeUpAlarmHour = hours.toInt()
                        alarm.wakeUpAlarmMinute = minutes.toInt()
                        true
                    }
                )
            }

            else -> {}
        }
    }
    override fun createPrimaryRepository(): Flow {
        return DefaultStateFactory().create()
    }
    override fun createSecondaryRepository(): Flow {
        return DefaultStateFactory().create()
    }
}
