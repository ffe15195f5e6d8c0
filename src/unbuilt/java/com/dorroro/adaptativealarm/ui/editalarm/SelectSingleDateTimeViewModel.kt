/*
 * Validates and stores single-day exception times for the alarm identified by alarmId, and builds
 * the date-time label the picker shows. Checks read the alarm's stored exception times and holiday
 * periods from the inherited repositories, and a conflict is published through errorMessage.
 * validateSelectedDate only reports errors, while addExceptionTime repeats the same checks inside
 * updateAlarm and saves only when none fail.
 */
package com.dorroro.adaptativealarm.ui.editalarm

import androidx.lifecycle.SavedStateHandle
import androidx.lifecycle.viewModelScope
import com.dorroro.adaptativealarm.R
import com.dorroro.adaptativealarm.WakeMeUpApplication
import com.dorroro.adaptativealarm.model.entity.AlarmExceptionTime
import com.dorroro.adaptativealarm.model.entity.AlarmHolidays
import formatting.DateFormatter
import java.util.Calendar
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.flow.MutableStateFlow
import kotlinx.coroutines.flow.StateFlow
import kotlinx.coroutines.launch
import messages.AlarmMessage
import screens.DefaultStateFactory

class SelectSingleDateTimeViewModel(
    savedStateHandle: SavedStateHandle,
    application: WakeMeUpApplication
) : EditAlarmBaseViewModel(savedStateHandle, application) {

    /**
     * Holds the localized text of the last failed check, or null when the latest check passed.
     */
    private val mutableErrorMessage: MutableStateFlow<String?> = MutableStateFlow(null)
    val errorMessage: StateFlow<String?> = mutableErrorMessage

    /**
     * Starts empty until updateDateTimeLabel is first called.
     */
    private val mutableDateTimeLabel: MutableStateFlow<String> = MutableStateFlow("")
    val dateTimeLabel: StateFlow<String> = mutableDateTimeLabel


    override fun createPrimaryOperation() = DefaultStateFactory().create()

    override fun createSecondaryOperation() = DefaultStateFactory().create()

    fun addExceptionTime(date: Calendar, hour: Int, minutes: Int) {
        // The lambda's Boolean result is handed to updateAlarm: true after the exception time is
        // saved, false when a check failed.
        updateAlarm(true) {
            // Clears any earlier error so a stale message is not left showing when every check now
            // passes.
            mutableErrorMessage.value = null
            var isExceptionTimeValid = true
            val alarmExceptionTimeList: List<AlarmExceptionTime> = exceptionTimeRepository.getAlarmExceptionTimes(alarmId)
            val alarmHolidaysList: List<AlarmHolidays> = holidaysRepository.getAlarmHolidays(alarmId)
            for (item in alarmExceptionTimeList) {
                // Check existing exception dates
                if (DateFormatter.isSameDay(date, item.time)) {
                    // Days are compared, not times, so a second exception on a day that already
                    // has one is rejected whatever its hour.
                    isExceptionTimeValid = false
                    mutableErrorMessage.value = application.getString(AlarmMessage.ADD_EXCEPTION_TIME_ALREADY_DEFINED.resId)
                }
            }
            for (item in alarmHolidaysList) {
                // Check periods
                if (!item.isStopDate
                    && item.startTime.before(date)
                    && item.endTime!!.after(date)
                ) {
                    // Only non-stop-date holidays count, and the comparisons are strict, so a date
                    // equal to a period's start or end instant passes. The date still carries its
                    // incoming time of day here, because hour and minute are applied only after
                    // the checks.
                    isExceptionTimeValid = false
                    // When both checks fail, this period message overwrites the already-defined
                    // one because it is set last.
                    mutableErrorMessage.value = application.getString(AlarmMessage.ADD_EXCEPTION_TIME_PERIOD_ERROR.resId)
                }
            }
            // Only save when no check above reported an error
            if (isExceptionTimeValid) {
                // These writes change the caller's Calendar object itself; seconds are zeroed, so
                // for example hour 7 and minutes 30 are stored as 07:30:00.
                date[Calendar.HOUR_OF_DAY] = hour
                date[Calendar.MINUTE] = minutes
                date[Calendar.SECOND] = 0
                val item = AlarmExceptionTime(date, alarmId)
                exceptionTimeRepository.addExceptionTime(item)
            } else {
                isExceptionTimeValid = false
            }
            isExceptionTimeValid
        }
    }

    /**
     * With a null date the label shows "-" for the date, while the time is still formatted from a
     * Calendar set to the current day; seconds and milliseconds are left as they are.
     */
    fun updateDateTimeLabel(date: Calendar?, hour: Int, minutes: Int) {
        val mResources = application.resources
        val calendar = Calendar.getInstance()
        if (date != null) {
            // Copying the millis keeps the caller's Calendar unchanged when the hour and minute
            // are set below.
            calendar.timeInMillis = date.timeInMillis
        }
        calendar.set(Calendar.HOUR_OF_DAY, hour)
        calendar.set(Calendar.MINUTE, minutes)
        val dateText = if (date == null) "-" else DateFormatter.formatDate(application, calendar)
        mutableDateTimeLabel.value = mResources.getString(R.string.exception_date_feature_title, dateText, DateFormatter.formatTime(calendar, application))
    }

    /**
     * Sets the error for the selected date, and clears it when the date passes every check.
     * Nothing is saved here.
     */
    fun validateSelectedDate(date: Calendar) {
        // Runs on Dispatchers.Default and writes the error only once at the end, so a later
        // failing check replaces the message of an earlier one.
        viewModelScope.launch(Dispatchers.Default) {
            var error: String? = null
            val alarmExceptionTimeList = exceptionTimeRepository.getAlarmExceptionTimes(alarmId)
            for (item in alarmExceptionTimeList) {
                // Check existing exception dates
                if (DateFormatter.isSameDay(date, item.time)) {
                    error = application.getString(AlarmMessage.ADD_EXCEPTION_TIME_ALREADY_DEFINED.resId)
                }
            }
            val alarmHolidaysList: List<AlarmHolidays> = holidaysRepository.getAlarmHolidays(alarmId)
            // Same strict period test as addExceptionTime, but applied to the date exactly as
            // passed, with no hour or minute set.
            for (item in alarmHolidaysList) {
                // Check periods
                if (!item.isStopDate
                    && item.startTime.before(date)
                    && item.endTime!!.after(date)
                ) {
                    error = application.getString(AlarmMessage.ADD_EXCEPTION_TIME_PERIOD_ERROR.resId)
                }
            }
            mutableErrorMessage.value = error
        }
    }
}
