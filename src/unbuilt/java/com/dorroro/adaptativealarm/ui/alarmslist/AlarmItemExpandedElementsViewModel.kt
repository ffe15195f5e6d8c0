/*
 * Watches one alarm, together with its exception times, holidays and instances, for the alarm id
 * held in saved state, and rebuilds an AlarmDetails state on IO whenever any of the four flows
 * emits, writing it to _liveState. Each pass first filters exception times and holidays by the
 * alarm's nap flag, enabled flag and trigger mode. For non-nap TIME alarms, buildItems then
 * produces the expanded rows through one of three branches: an enabled one-shot alarm, a disabled
 * one-shot alarm, or a repeating alarm. The state stays Loading until the alarm itself is emitted.
 */
package com.dorroro.adaptativealarm.ui.alarmslist

import android.app.Application
import android.content.Context
import android.content.res.Resources
import androidx.lifecycle.SavedStateHandle
import androidx.lifecycle.viewModelScope
import com.dorroro.adaptativealarm.R
import com.dorroro.adaptativealarm.model.entity.Alarm
import com.dorroro.adaptativealarm.model.entity.AlarmExceptionTime
import com.dorroro.adaptativealarm.model.entity.AlarmHolidays
import com.dorroro.adaptativealarm.model.entity.AlarmInstance
import com.dorroro.adaptativealarm.model.entity.StopDateContract
import com.dorroro.adaptativealarm.ui.components.BaseViewModel
import com.dorroro.adaptativealarm.ui.components.HolidayMapper
import com.dorroro.adaptativealarm.ui.components.SharingPolicy
import com.dorroro.adaptativealarm.ui.components.asIterable
import com.dorroro.adaptativealarm.ui.components.collectFlow
import data.AlarmExceptionRepository
import data.AlarmHolidaysRepository
import data.AlarmInstanceDao
import data.AlarmRepository
import data.SettingsRepository
import data.UserPreferences
import details.AlarmDetails
import expanded.ExpandedItem
import java.util.Calendar
import kotlinx.collections.immutable.toImmutableList
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.flow.combine
import kotlinx.coroutines.launch
import logging.Logger
import state.AlarmState
import state.TriggerModeChecker
import utils.AlarmInstanceUtils
import utils.DateFormatter
import utils.getUserPreferences
import utils.hasText

/**
 * Gets its repositories and DAO through the constructor; they are used only inside the init
 * collection and are not kept as fields.
 */
class AlarmItemExpandedElementsViewModel(
    savedStateHandle: SavedStateHandle,
    application: Application,
    alarmRepository: AlarmRepository,
    exceptionTimesRepository: AlarmExceptionRepository,
    holidaysRepository: AlarmHolidaysRepository,
    alarmInstancesRepository: AlarmInstanceDao
) : BaseViewModel(application) {

    companion object

    /**
     * Read once at construction; checkNotNull throws IllegalStateException if the "alarmId" key is
     * absent from the saved state.
     */
    private val alarmId: Long = checkNotNull(savedStateHandle["alarmId"])

    init {
        // The collection runs on Dispatchers.IO and lives as long as viewModelScope, so each
        // emission from any source triggers a full recomputation.
        viewModelScope.launch(Dispatchers.IO) {
            // Alarm, exception times, holidays and instances are combined into one UI state
            combine<Any?, SharingPolicy>(
                alarmRepository.observeAlarm(alarmId, isFromDao = false, includePreemption = false, withSmartTimings = false, ignoreUpdateException = false),
                exceptionTimesRepository.observeExceptionTimes(alarmId),
                holidaysRepository.observeHolidays(alarmId),
                alarmInstancesRepository.observeAlarmInstances(alarmId)
            ) { values ->
                val alarmFromDb = values[0] as Alarm?
                val exceptionTimesFromDb = values[1] as List<AlarmExceptionTime>
                val holidaysFromDb = values[2] as List<AlarmHolidays>
                val instancesFromDb = values[3] as List<AlarmInstance>
                val userPreferences = getUserPreferences(application)
                // While the alarm flow emits null, the state is Loading and nothing below is
                // computed, even when the other lists are already populated.
                alarmFromDb ?: return@combine SharingPolicy.Loading

                val exceptionTimes = kotlin.collections.ArrayList<AlarmExceptionTime>()
                // Exceptions are kept only for enabled, non-nap, TIME-triggered alarms, and only
                // those strictly after the current instant; an exception for yesterday morning is
                // dropped.
                if (exceptionTimesFromDb.isNotEmpty() && !alarmFromDb.nap && alarmFromDb.enabled && Alarm.TriggerMode.TIME == alarmFromDb.triggerMode) {
                    val currentDate = Calendar.getInstance()
                    exceptionTimes.addAll(exceptionTimesFromDb.filter { currentDate.before(it.time) })
                }

                val holidays = kotlin.collections.ArrayList<StopDateContract>()
                if (holidaysFromDb.isNotEmpty() && !alarmFromDb.nap && TriggerModeChecker.isSmart(alarmFromDb.triggerMode)) {
                    // Stop dates are removed from the displayed holidays, but buildItems receives
                    // the unfiltered mapped list so that it can still detect a stop date.
                    holidays.addAll(holidaysFromDb.filterNot { it.isStopDate }.map(HolidayMapper.Companion::fromHoliday))
                }
                val showExtendedMenu = Alarm.TriggerMode.TIME == alarmFromDb.triggerMode && !alarmFromDb.nap
                // Stays 0 when the extended menu is hidden; otherwise it depends on doNotRepeat.
                var descriptionStringId = 0
                val extendedItems = if (showExtendedMenu) {
                    descriptionStringId = if (alarmFromDb.doNotRepeat) {
                        R.string.do_not_repeat_text
                    } else {
                        R.string.enabled_days_text
                    }

                    buildItems(
                        alarmFromDb,
                        exceptionTimes,
                        instancesFromDb,
                        holidays = if (TriggerModeChecker.isSmart(alarmFromDb.triggerMode)) holidaysFromDb.map(HolidayMapper.Companion::fromHoliday) else emptyList(),
                        context = application,
                        resources = application.resources,
                        userPreferences = userPreferences
                    )
                } else {
                    emptyList()
                }

                val triggerSummary = AlarmInstanceUtils.describe(application, alarmFromDb)
                val label = alarmFromDb.label
                // The summary is shown only for smart trigger modes and only when describe
                // returned text.
                val shouldShowTriggerSummary = TriggerModeChecker.isSmart(alarmFromDb.triggerMode) && triggerSummary.hasText()

                AlarmDetails(
                    label = label,
                    exceptions = asIterable(exceptionTimes).toImmutableList(),
                    holidays = holidays.toImmutableList(),
                    showExtendedMenu = showExtendedMenu,
                    extendedItems = extendedItems.toImmutableList(),
                    descriptionStringId = descriptionStringId,
                    showTriggerSummary = shouldShowTriggerSummary,
                    triggerSummary = triggerSummary
                )
            }.collectFlow { state ->
                _liveState.value = state
            }
        }
    }

    /**
     * Checks `limit` consecutive days starting tomorrow, never today, against the alarm's Calendar
     * day numbers (1 = Sunday to 7 = Saturday); on a Monday with limit 6, Tuesday through Sunday
     * are checked.
     */
    private fun hasUpcomingDay(alarm: Alarm, limit: Int): Boolean {
        val currentDate = Calendar.getInstance()
        currentDate.add(Calendar.DAY_OF_WEEK, 1)
        for (i in 0 until limit) {
            if (alarm.daysOfWeek.contains(currentDate.get(Calendar.DAY_OF_WEEK))) return true
            currentDate.add(Calendar.DAY_OF_WEEK, 1)
        }
        return false
    }

    /**
     * True when at least one exception lies strictly after now; an empty list gives false.
     */
    private fun hasFutureException(exceptionTimes: List<AlarmExceptionTime>): Boolean {
        val instant = Calendar.getInstance()
        return exceptionTimes.any { instant.before(it.time) }
    }

    /**
     * Builds the rows of the expanded alarm item; each row is either a description text or a time
     * in milliseconds.
     */
    private fun buildItems(
        alarm: Alarm,
        exceptionTimes: List<AlarmExceptionTime>,
        notRangInstances: List<AlarmInstance>,
        holidays: List<StopDateContract>,
        context: Context,
        resources: Resources,
        userPreferences: UserPreferences
    ): List<ExpandedItem> {
        val result = ArrayList<ExpandedItem>()
        if (alarm.doNotRepeat && alarm.enabled) {
            // With exactly one pending instance, only a fixed description row is produced and no
            // times are listed.
            if (notRangInstances.size == 1) {
                result += ExpandedItem(itemId = 1, isDescription = true, descriptionText = resources.getString(R.string.trigger_mode_summary_single))
            } else {
                val anticipation = hasFutureException(exceptionTimes)
                var itemId = 1
                // Starts at index 1, so the first instance is never listed; snoozed instances are
                // skipped without consuming an itemId, so the ids stay consecutive from 1.
                for (i in 1..<notRangInstances.size) {
                    val instance = notRangInstances[i]
                    if (instance.alarmState.contains(AlarmState.SNOOZE_STATE)) {
                        continue
                    }
                    // When any future exception exists, each instance is matched to the first
                    // exception on the same day; without a match the instance's own time is shown
                    // and the row is not editable.
                    if (anticipation) {
                        val buzzOffset = alarm.gentleWakeUpLength
                        val exception = exceptionTimes.firstOrNull { DateFormatter.isSameDay(it.time, instance.alarmTime) }
                        if (exception == null) {
                            result += ExpandedItem(
                                itemId = itemId++,
                                time = instance.alarmTimeIncludingSmartWakeUp.timeInMillis,
                                isEditable = false,
                                isDescription = false
                            )
                        } else {
                            // Cloned so the subtraction below does not alter the exception's
                            // stored Calendar.
                            val exceptionTime = exception.time.clone() as Calendar
                            if (alarm.smartWakeUp) {
                                // With smart wake-up, the shown time is moved earlier by the
                                // gentle wake-up length; an exception at 07:00 with a length of 15
                                // shows 06:45.
                                exceptionTime.add(Calendar.MINUTE, buzzOffset * -1)
                            }
                            result += ExpandedItem(
                                itemId = itemId++,
                                isEditable = true,
                                time = exceptionTime.timeInMillis,
                                isDescription = false
                            )
                        }
                    } else {
                        result += ExpandedItem(itemId = itemId++, time = instance.alarmTimeIncludingSmartWakeUp.timeInMillis, isEditable = false, isDescription = false)
                    }
                }
            }
        } else if (alarm.doNotRepeat && !alarm.enabled) {
            // Only the hour and minute are set on alarmTime, so its seconds come from now. If the
            // alarm time is still ahead today (now 06:00, alarm 07:30), the window shrinks to 6
            // days.
            var weekDays = 7
            val now = Calendar.getInstance()
            val alarmTime = Calendar.getInstance()
            alarmTime.set(Calendar.HOUR_OF_DAY, alarm.hour)
            alarmTime.set(Calendar.MINUTE, alarm.minutes)
            val day = if (now.before(alarmTime)) {
                weekDays = 6
                alarm.getFormattedEnabledDaysString(weekDays)
            } else {
                alarm.getFormattedEnabledDaysString(weekDays)
            }
            // When an enabled day falls in the window, the summary names the formatted day.
            // Otherwise the text depends on whether the alarm time is still later today.
            val summary = if (hasUpcomingDay(alarm, weekDays)) {
                "" + resources.getString(R.string.do_not_repeat_one_time_alarm, day.toString())
            } else {
                val currentDate = Calendar.getInstance()
                val currentAlarmTime = Calendar.getInstance()
                currentAlarmTime.set(Calendar.HOUR_OF_DAY, alarm.hour)
                currentAlarmTime.set(Calendar.MINUTE, alarm.minutes)
                if (currentAlarmTime.after(currentDate)) {
                    resources.getString(R.string.alarm_summary_self_destruct)
                } else {
                    resources.getString(R.string.alarm_summary_self_destruct_next_week)
                }
            }
            result += ExpandedItem(itemId = 1, isEditable = false, isDescription = true, descriptionText = summary)
        } else if (!alarm.doNotRepeat) {
            // This branch handles repeating alarms; it always ends with two description rows,
            // itemIds 1 and 2.
            val enabledDays = alarm.daysOfWeek
            val daysOfWeek = enabledDays.count()
            var alarmPeriodicity: String
            // All seven days give a fixed text, which also skips the anticipation suffix below.
            if (daysOfWeek == 7) {
                alarmPeriodicity = "" + resources.getString(R.string.alarm_summary_enabled_7_days)
            } else {
                var alarmPeriodicityDays = ""
                val daysOffWeek = ArrayList<String>()
                val calendar = Calendar.getInstance()
                if (notRangInstances.isNotEmpty()) {
                    if (!DateFormatter.isInFuture(notRangInstances[0].alarmTime)) {
                        calendar.add(Calendar.DAY_OF_WEEK, 1)
                    }
                }
                // Days are visited in the order set by the user's first-day-of-week preference.
                // Enabled day names are joined with ", " and disabled names are collected, so
                // Monday and Wednesday give their two names separated by a comma.
                val dayOrder = SettingsRepository.forPreferences(userPreferences.firstDayOfWeek).dayOrder()
                var first = true
                for (i in 0 until 7) {
                    val day = dayOrder[i]
                    val dayString = DateFormatter.dayName(day)
                    if (enabledDays.contains(day)) {
                        alarmPeriodicityDays = alarmPeriodicityDays + if (first) {
                            dayString
                        } else {
                            ", $dayString"
                        }
                        first = false
                    } else {
                        daysOffWeek.add(dayString)
                    }
                    calendar.add(Calendar.DAY_OF_WEEK, 1)
                }
                // With fewer than 5 days, the joined names are listed; 0 days leaves that list
                // empty. With 5 days, the work-days text is used only when both Saturday (7) and
                // Sunday (1) are off; otherwise the two off-day names are given.
                alarmPeriodicity = when {
                    daysOfWeek < 5 -> {
                        resources.getString(R.string.alarm_summary_enabled, alarmPeriodicityDays)
                    }
                    daysOfWeek == 5 -> {
                        if (daysOffWeek.size == 2) {
                            if (!alarm.daysOfWeek.contains(7) && !alarm.daysOfWeek.contains(1)) {
                                resources.getString(R.string.alarm_summary_enabled_work_days)
                            } else {
                                resources.getString(R.string.alarm_summary_enabled_work_days_alternative, daysOffWeek[0], daysOffWeek[1])
                            }
                        } else {
                            // Five enabled days with a count of off days other than two cannot be
                            // described, so the mismatch is logged and the sentence is empty.
                            Logger.log("cc:AlarmExceptionVM", " erreur lors de la constitution du message pour l'alarme " + alarm.label + " " + daysOfWeek + "<=>" + daysOffWeek.size)
                            ""
                        }
                    }
                    // Six enabled days leave exactly one off day, which is named in the text.
                    daysOffWeek.size == 1 -> {
                        resources.getString(R.string.alarm_summary_enabled_6_days, daysOffWeek[0])
                    }
                    else -> {
                        // Any other combination of counts is logged and yields an empty sentence.
                        Logger.log("cc:AlarmExceptionVM", " erreur lors de la constitution du message pour l'alarme " + alarm.label + " " + daysOfWeek + "<=>" + daysOffWeek.size)
                        ""
                    }
                }
                // Only an enabled alarm with a future exception gets the suffix. The time is the
                // alarm time minus the gentle wake-up length when smart wake-up is on, so 07:00
                // with a length of 10 shows 06:50.
                if (alarm.enabled) {
                    val anticipation = hasFutureException(exceptionTimes)
                    val timeToDisplay = Calendar.getInstance()
                    timeToDisplay.set(Calendar.HOUR_OF_DAY, alarm.hour)
                    timeToDisplay.set(Calendar.MINUTE, alarm.minutes)
                    if (alarm.smartWakeUp) {
                        timeToDisplay.add(Calendar.MINUTE, alarm.gentleWakeUpLength * -1)
                    }
                    if (anticipation) {
                        alarmPeriodicity = resources.getString(
                            R.string.alarm_summary_minus15min,
                            alarmPeriodicity,
                            DateFormatter.formatTime(timeToDisplay, context)
                        )
                    }
                }
            }

            // A stop-date entry in the unfiltered holidays appends the alarm's stop date;
            // alarm.stopDate must then be non-null or the !! throws.
            val hasPotentialStopDate = holidays.any { it.isStopDate }
            if (hasPotentialStopDate) {
                alarmPeriodicity += resources.getString(R.string.alarm_summary_stop_date, DateFormatter.formatDate(context, alarm.stopDate!!))
            }
            result += ExpandedItem(itemId = 1, isEditable = false, isDescription = true, descriptionText = alarmPeriodicity)

            // The plural quantity is weekJump + 1, so weekJump 0 selects the quantity-1 form.
            val alarmOccurence = resources.getQuantityString(R.plurals.alarm_summary_occurence, alarm.weekJump + 1, alarm.weekJump + 1)
            result += ExpandedItem(itemId = 2, isEditable = false, isDescription = true, descriptionText = alarmOccurence)
        }
        return result
    }

}
