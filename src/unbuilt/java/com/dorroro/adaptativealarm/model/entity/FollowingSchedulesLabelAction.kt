/*
 * Builds the list of AlarmScheduleItem rows that describes an alarm's upcoming schedule, choosing
 * one of three paths. A disabled one-shot alarm gets a single title naming its next day, or today
 * or tomorrow. An enabled one-shot alarm gets one row per upcoming instance, and a row takes a
 * matching exception time in place of the instance time. A repeating alarm gets a title
 * summarising its days, with an optional exception note and stop date, followed by a weekly
 * recurrence row.
 */
package com.dorroro.adaptativealarm.model.entity

import android.content.Context
import android.content.res.Resources
import com.dorroro.adaptativealarm.R
import com.dorroro.adaptativealarm.utils.AppUtils
import dates.DatePickerHelper
import state.AlarmState
import logging.Logger
import repository.AlarmInstancesProvider
import schedule.AlarmScheduleItem
import java.util.Calendar

class FollowingSchedulesLabelAction(
    private val context: Context,
    private val alarm: Alarm,
    private val resources: Resources
) {
    /**
     * Exception times are loaded up front but read only in the enabled one-shot path; alarm.id
     * must be non-null or the !! throws.
     */
    suspend operator fun invoke(): ArrayList<AlarmScheduleItem> {
        val exceptionTimeRepository = AppUtils.getExceptionTimeRepository(context)
        val skippedDates = exceptionTimeRepository.getExceptionTimesForAlarm(alarm.id!!)

        val result: ArrayList<AlarmScheduleItem> = ArrayList()
        var alarmDaysString: String
        if (alarm.doNotRepeat && !alarm.enabled) {
            val nowCalendar = Calendar.getInstance()
            val alarmCalendar = Calendar.getInstance()

            alarmCalendar[Calendar.HOUR_OF_DAY] = alarm.hour
            alarmCalendar[Calendar.MINUTE] = alarm.minutes

            // Gives 6 when the alarm's hour and minute are still ahead of now today and 7
            // otherwise; the same value feeds both day helpers below.
            val nextAlarmToCheck =
                if (nowCalendar.before(alarmCalendar)) 6 else 7
            var enabledDays = alarm.getFormattedEnabledDaysString(nextAlarmToCheck)

            alarmDaysString =
                if (alarm.hasAtLeastOneDayEnabled(nextAlarmToCheck)) {
                    ("" + resources.getString(R.string.next_only, enabledDays.toString()))
                } else {
                    // With no enabled day the label depends only on time of day, e.g. at 21:00 an
                    // alarm set for 07:30 reads tomorrow, while at 06:00 it reads today.
                    val now = Calendar.getInstance()
                    val alarmInstance = Calendar.getInstance()
                    alarmInstance[Calendar.HOUR_OF_DAY] = alarm.hour
                    alarmInstance[Calendar.MINUTE] = alarm.minutes


                    if (alarmInstance.after(now)) resources.getString(R.string.alarm_today)
                    else resources.getString(R.string.alarm_tomorrow)
                }
            val alarmScheduleTitle = AlarmScheduleItem()
            alarmScheduleTitle.type = 1
            alarmScheduleTitle.isTitle = true
            alarmScheduleTitle.isExceptional = false
            alarmScheduleTitle.text = alarmDaysString

            result.add(alarmScheduleTitle)
            return result
        } else if (alarm.doNotRepeat) {
            val instanceProvider = AppUtils.getAlarmInstanceProvider(context)
            val alarmInstances = instanceProvider.getAllAlarmInstances(alarm.id!!)

            // When the only instance is the one at index 0, there is nothing left to list, so a
            // single none title is returned.
            if (alarmInstances.size == 1) {
                val alarmScheduleTitle: AlarmScheduleItem = AlarmScheduleItem()
                alarmScheduleTitle.type = 1
                alarmScheduleTitle.isTitle = true
                alarmScheduleTitle.text = resources.getString(R.string.none)
                result.add(alarmScheduleTitle)
                return result
            }

            val checkForExceptions: Boolean = alarm.hasNotPassedExceptionTimes()
            val max=alarmInstances.size
            // The loop covers indexes 1 to max-1. position counts only non-snoozed instances so
            // type numbers stay consecutive, e.g. for [A, B, C snoozed, D], B gets 1 and D gets 2.
            if (1 < max) {
                var min = 1
                var position = 1
                do {
                    val alarmInstance = alarmInstances[min]
                    if (!alarmInstance.alarmState.matches(AlarmState.SNOOZE_STATE)) {
                        val alarmDate: Calendar = alarmInstance.alarmTime

                        // The first exception that is not set for deletion and falls on the
                        // instance's calendar day wins; no exception is checked when none are
                        // still ahead.
                        var exception: AlarmExceptionTime? = if(checkForExceptions) skippedDates.firstOrNull{
                            !it.isSetForDeletion && with(DatePickerHelper){it.time.areSameDay(alarmDate)}
                        } else null
                        if (null != exception) {
                            val alarmScheduleException: AlarmScheduleItem = AlarmScheduleItem()
                            alarmScheduleException.type = position
                            alarmScheduleException.isTitle = false
                            alarmScheduleException.isExceptional = true
                            // The exception time is cloned so the smart wake-up shift below
                            // changes only the displayed copy, e.g. 07:00 with a
                            // gentleWakeUpLength of 15 shows 06:45.
                            alarmScheduleException.time = exception.time.clone() as Calendar
                            if(alarm.smartWakeUp){
                                alarmScheduleException.time!!.add(Calendar.MINUTE, -1 * alarm.gentleWakeUpLength)
                            }

                            result.add(alarmScheduleException)
                        }
                        else {
                            val alarmInstanceSchedule: AlarmScheduleItem = AlarmScheduleItem()
                            alarmInstanceSchedule.type = position
                            alarmInstanceSchedule.isTitle = false
                            alarmInstanceSchedule.isExceptional = false
                            alarmInstanceSchedule.time = alarmInstance.getAlarmTimeIncludingSmartWakeUp()
                            result.add(alarmInstanceSchedule)
                        }
                        position++
                    }
                }while( ((min + 1).also { min = it }) < max)
            }
            return result
        }

        // Repeating alarm: one summary title plus a recurrence row.
        val alarmDaysSchedule: AlarmScheduleItem = AlarmScheduleItem()
        val enabledDays: Int = alarm.daysOfWeek.countEnabledDays()

        if (enabledDays == 7) alarmDaysString = "" + resources.getString(R.string.every_day);
        else {
            var daysString: String
            val instanceProvider: AlarmInstancesProvider =
                AppUtils.getAlarmInstanceProvider(context)
            val upcomingAlarms: List<AlarmInstance> = instanceProvider.getUpcomingAlarmInstances(alarm.id!!)

            daysString = ""


            val calendar = Calendar.getInstance()
            if(upcomingAlarms.isNotEmpty()){
                if(!with(DatePickerHelper){ upcomingAlarms[0].alarmTime.isInFuture}) calendar.add(
                    Calendar.DAY_OF_WEEK,
                    1
                )
            }

            var first = true
            val daysOff = ArrayList<String>()

            var day : Int
            var currentDay : String
            val days = AppUtils.getAppDependencies(context).dayOrderProvider.getOrderedDays()
            var i =0
            // walks the seven days in display order
            do{
                // Enabled days are joined with commas in display order, and disabled day names are
                // kept in daysOff in that same order.
                day = days[i]
                currentDay = with(DatePickerHelper){ day.getDayName() }

                if (alarm.daysOfWeek.isDayEnabled(day)) {
                    if (!first) {
                        daysString += ", ";
                    }
                    daysString += currentDay
                    first = false
                } else {
                    daysOff.add(currentDay)
                }
                calendar.add(Calendar.DAY_OF_WEEK, 1)
            }while( 6   >= ((i+1).also { i = it }))

            // Fewer than five days lists them by name; zero enabled days also lands here, with an
            // empty list.
            if (enabledDays < 5) {
                alarmDaysString = resources.getString(R.string.alarm_on, daysString)
            } else if (enabledDays == 5) {
                if (daysOff.size == 2) {
                    // Five days with Saturday and Sunday both off uses the weekday wording.
                    // Otherwise the two off days are named, e.g. Tuesday and Thursday when both
                    // weekend days are on.
                    alarmDaysString =
                        if (alarm.daysOfWeek.isDayEnabled(Calendar.SATURDAY) || alarm.daysOfWeek.isDayEnabled(
                                Calendar.SUNDAY
                            )
                        ) resources.getString(
                            R.string.alarm_everyday_except_two,
                            daysOff[0],
                            daysOff[1]
                        ) else resources.getString(R.string.every_weekday);
                } else {
                    // Reached when countEnabledDays disagrees with the off days found in the loop;
                    // the label is left empty.
                    Logger.d(
                        "appdev:Alarm",
                        " erreur lors de la constitution du message pour l'alarme " + alarm.label + " " + enabledDays + "<=>" + daysOff.size
                    )
                    alarmDaysString = ""
                }
            } else {
                if (daysOff.size == 1) alarmDaysString =
                    resources.getString(R.string.alarm_everyday_except_one, daysOff[0]);
                else {
                    Logger.d(
                        "appdev:Alarm",
                        " erreur lors de la constitution du message pour l'alarme " + alarm.label + " " + enabledDays + "<=>" + daysOff.size
                    )
                    alarmDaysString = ""
                }
            }
            // The exception note is added only for an enabled alarm with exception times still
            // ahead. Its time is the alarm's hour and minute, moved earlier by gentleWakeUpLength
            // when smart wake-up is on.
            if (alarm.enabled) {
                val checkForExceptions: Boolean = alarm.hasNotPassedExceptionTimes()
                val calendarBuildForAlarmSchedule = Calendar.getInstance()
                calendarBuildForAlarmSchedule[Calendar.HOUR_OF_DAY] = alarm.hour
                calendarBuildForAlarmSchedule[Calendar.MINUTE] = alarm.minutes
                if(alarm.smartWakeUp){
                    calendarBuildForAlarmSchedule.add(Calendar.MINUTE, -1 * alarm.gentleWakeUpLength)
                }

                if (checkForExceptions) {
                    alarmDaysString = this.resources.getString(
                        R.string.alarm_schedule_with_exception,
                        alarmDaysString,
                        with(DatePickerHelper) { calendarBuildForAlarmSchedule.formatTimeWithAmPm(context) }
                    )
                }
            }
        }

        // Only the repeating path reaches this point, since both one-shot paths have already
        // returned.
        if (alarm.hasStopDateSet()) {
            alarmDaysString += this.resources.getString(
                R.string.endByDate,
                DatePickerHelper.formatDate(context, alarm.stopDate!!)
            )
        }
        // The summary title is type 1 and the recurrence row is type 2.
        alarmDaysSchedule.type = 1
        alarmDaysSchedule.isTitle = true
        alarmDaysSchedule.isExceptional = false
        alarmDaysSchedule.text = alarmDaysString


        result.add(alarmDaysSchedule)

        val alarmRecurrenceDetails = AlarmScheduleItem()
        alarmRecurrenceDetails.type = 2
        alarmRecurrenceDetails.isTitle = true
        alarmRecurrenceDetails.isExceptional = false
        // weekJump counts from zero, so the plural quantity and argument are weekJump + 1, e.g. a
        // weekJump of 1 formats with 2.
        alarmRecurrenceDetails.text = resources.getQuantityString(
            R.plurals.recurrence_interval_weekly,
            alarm.weekJump + 1,
            alarm.weekJump + 1
        )
        result.add(alarmRecurrenceDetails)

        return result
    }
}
