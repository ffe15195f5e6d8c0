/*
 * Records a one-day time override for an alarm. overrideNextAlarm loads the alarm and builds the
 * target time from its defined-time calendar. It rejects times already past by posting a message.
 * Otherwise it stores the time as that day's exception, by updating a matching exception through
 * the exception repository or by appending a new one, and then saves the alarm to the store.
 */
package com.dorroro.adaptativealarm.ui.alarmslist

import data.AlarmExceptionRepository
import state.AlarmMessage
import state.OverrideState
import android.app.Application
import com.dorroro.adaptativealarm.WakeMeUpApplication
import com.dorroro.adaptativealarm.model.AlarmStoreProvider
import com.dorroro.adaptativealarm.model.entity.AlarmExceptionTime
import com.dorroro.adaptativealarm.ui.components.BaseViewModel
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.launch
import kotlinx.coroutines.flow.MutableStateFlow
import kotlinx.coroutines.flow.StateFlow
import util.DateFormatter
import java.util.Calendar

class OverrideNextAlarmViewModel(application: Application) :
    BaseViewModel(application) {

    companion object

    private val exceptionRepository: AlarmExceptionRepository =
        (application as WakeMeUpApplication).weatherRepository

    private val overrideFlow: StateFlow<OverrideState> = MutableStateFlow(
        OverrideState(false))

    fun overrideNextAlarm(alarmId : Long, hours : Int, minutes : Int) {
        // The time is captured when the call is made, before the coroutine starts, so the
        // past-time check compares against the moment of the call.
        val now = Calendar.getInstance()
        // This is launched in the application's scope, not in viewModelScope, so the write
        // continues even if this ViewModel is cleared first.
        getApplication<WakeMeUpApplication>().applicationScope.launch(Dispatchers.Default) {
            val alarm = getApplication<WakeMeUpApplication>()
                .alarmRepository.getAlarm(alarmId,
                fromRealm=true,
                deep=true,
                enableAlarms=true,
                realmWrite=true)
                ?: return@launch
            // An alarm without a defined-time calendar ends the call silently, as a missing alarm
            // does.
            val calendar = alarm.calendarSetToDefinedTime ?: return@launch
            calendar.apply {
                set(Calendar.HOUR_OF_DAY, hours)
                set(Calendar.MINUTE, minutes)
            }
            // Example: the calendar is on today's date, it is now 07:30 and the override is 06:45.
            // Since 06:45 is before 07:30, only the message is posted and nothing is saved.
            // Seconds and milliseconds are never reset and come from the alarm's calendar.
            if( calendar.before(now) ) {
                settingsRepository.postMessage(AlarmMessage.OVERRIDE_TIME_IN_THE_PAST)
                return@launch
            }
            // Reuse an existing exception for that day, otherwise add a new one
            val exceptionTime = alarm.alarmExceptionTimes.firstOrNull {
                DateFormatter.isSameDay(it.time, calendar)
            }
            if(exceptionTime != null) {
                // The matched entry keeps its identity and only its time changes before the
                // repository persists it.
                exceptionTime.exceptionTime = calendar
                exceptionRepository.updateExceptionTime(exceptionTime)
            } else {
                // The new entry is only added to the alarm's list here, and it is persisted by the
                // store save below.
                alarm.alarmExceptionTimes.add(AlarmExceptionTime(
                    calendar,
                    alarm.id))
            }

            // Save alarm to store
            AlarmStoreProvider.saveAlarmToStore(alarm,getApplication(),
                includeTimeCalculations=true, updateExceptionText = true,
                updatedExtrapolation = null)
        }
    }
}
