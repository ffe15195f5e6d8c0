/*
 * Builds the state of the alarm list screen by combining the stored alarms, the set of trigger
 * modes the user has toggled and the user preferences. Alarms whose trigger mode is in that set
 * are dropped, the rest are sorted by AlarmComparator, and buildAlarmItems groups adjacent alarms
 * that share a header into sections. Each header comes from getAlarmCategory and
 * buildAlarmSummary, which read the enabled flag, the trigger mode and the next trigger time. The
 * result is written to mutableUiState, and toggleTriggerModeFilter is the only method here that
 * changes the filter and so re-runs the pipeline.
 */
package com.dorroro.adaptativealarm.ui.alarmslist

import android.content.Context
import androidx.lifecycle.SavedStateHandle
import androidx.lifecycle.viewModelScope
import com.dorroro.adaptativealarm.WakeMeUpApplication
import com.dorroro.adaptativealarm.model.AlarmCategoryInList
import com.dorroro.adaptativealarm.model.IconSize
import com.dorroro.adaptativealarm.model.PremiumType
import com.dorroro.adaptativealarm.model.entity.Alarm
import com.dorroro.adaptativealarm.repository.AlarmRepository
import com.dorroro.adaptativealarm.repository.SettingsRepository
import com.dorroro.adaptativealarm.repository.UserPreferences
import com.dorroro.adaptativealarm.ui.components.BaseViewModel
import com.dorroro.adaptativealarm.utils.DateFormatter
import com.dorroro.adaptativealarm.utils.Logger
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.flow.MutableStateFlow
import kotlinx.coroutines.flow.asStateFlow
import kotlinx.coroutines.flow.combine
import kotlinx.coroutines.launch
import java.util.Calendar

class AlarmsListViewModel(
        savedStateHandle: SavedStateHandle,
        application: WakeMeUpApplication,
        alarmRepository: AlarmRepository
    ) : BaseViewModel(application) {

    /**
     * Holds the trigger modes whose alarms are hidden; it starts empty, so every alarm is shown
     * until a mode is toggled.
     */
    private val triggerModeFilter = MutableStateFlow<Set<Alarm.TriggerMode>>(emptySet())
    private val triggerModeFilterFlow = triggerModeFilter.asStateFlow()

    init {

        // The work runs on Dispatchers.Default so that sorting and item building stay off the main
        // thread. combine emits only after all three flows have emitted once, then again whenever
        // any one of them emits.
        viewModelScope.launch(Dispatchers.Default) {
            combine(
                alarmRepository.getAlarmsFlow(),
                triggerModeFilterFlow,
                userPreferencesFlow
            ) {
                    alarms: List<Alarm>, tmf: Set<Alarm.TriggerMode>, prefs: UserPreferences ->

                Logger.log(TAG,"DEBUGLIST We have ${alarms.size} alarms")

                // Runs on each emission: a non-empty tmf removes every alarm whose trigger mode it
                // contains, and an empty tmf keeps them all. Sorting then places alarms with the
                // same category next to each other, which the grouping in buildAlarmItems relies
                // on.
                SettingsRepository.fromContext(prefs.context).getWeekDayOrder().let { weekDayOrder ->

                    alarms.let { a ->  if (tmf.isNotEmpty()) { a.filterNot { a -> tmf.contains(a.triggerMode) } } else { a }
                    }.sortedWith(AlarmComparator()
                    ).let {
                    UiState(
                        sectionList = A9.a_2.f(buildAlarmItems(getApplication(), it, weekDayOrder, prefs, prefs.premiumType, IconSize.SMALL)),
                        triggerFilterList = A9.a_2.g(tmf),
                        uiPreferences = prefs.uiPreferences,
                    ) }
                }
            }.collect {
                // Each new emission replaces the previous state as a whole.
                mutableUiState.value = it
            }
        }
    }

    /**
     * Walks the sorted alarms once and opens a new section each time the header changes. Because a
     * header holds the category and the subscript, one category can be split into several
     * sections, one per weekday for example.
     */
    private suspend fun buildAlarmItems(
        context: Context,
        alarms: List<Alarm>,
        weekDayOrder: List<Int>,
        userPreferences: UserPreferences,
        premiumType: PremiumType,
        topIconSize: IconSize,
        ): List<AlarmSection> {

        val sectionList = ArrayList<AlarmSection>()
        var currentSummary: AlarmSectionHeader? = null
        var sectionItems = ArrayList<AlarmItem>()

        for(a in alarms) {
            val alarmSummary = buildAlarmSummary(a)
            // Alarms A, B and C with headers H1, H1 and H2 give two sections: [A, B] under H1,
            // then [C] under H2.
            if (currentSummary == null || currentSummary!= alarmSummary) {
                if ((currentSummary!= null) && (sectionItems.isNotEmpty())) {
                    sectionList.add(AlarmSection(currentSummary!!, A9.a_2.h(sectionItems)))
                    sectionItems = ArrayList()
                }
                currentSummary = alarmSummary
            }

            sectionItems.add(AlarmItemBuilder.build(context, a, userPreferences, premiumType, topIconSize, weekDayOrder))
        }
        // Adds the last open section, which the loop never closes; an empty alarm list leaves
        // currentSummary null and returns an empty list.
        currentSummary?.let {
            if (sectionItems.isNotEmpty()) { sectionList.add(AlarmSection(it, A9.a_2.h(sectionItems))) }
        }
        return sectionList
    }

    /**
     * The subscript refines the category. It is -1 for disabled alarms, for alarms with no next
     * time, and for Tasker and geoloc alarms.
     */
    private fun buildAlarmSummary(alarm: Alarm) : AlarmSectionHeader {
        val alarmCategoryInList = getAlarmCategory(alarm)
        val alarmSubscript: Int = if (!alarm.enabled) -1 else when (alarm.triggerMode) {
            Alarm.TriggerMode.TIME, Alarm.TriggerMode.CALENDAR_EVENT, Alarm.TriggerMode.FREQUENT_ALARM -> if (alarm.isTimeToNextAlarmDefined) {
                val cal = Calendar.getInstance()
                cal.timeInMillis = alarm.timeToNext
                // With a next trigger in 3 days, the subscript is the Calendar DAY_OF_WEEK of that
                // date. With 17 days it is 17/7 = 2, a count of weeks, and with 45 days it is the
                // result of monthsBetween.
                DateFormatter.daysBetween(Calendar.getInstance(), cal).let {
                    when {
                        (it < 7) -> cal.get(Calendar.DAY_OF_WEEK)
                        (it < 31) -> it/7
                        else -> DateFormatter.monthsBetween(Calendar.getInstance(), cal)
                    }
                }
            }
            else -1

            // For Tasker and geoloc trigger modes, do not provide alarm subscript
            Alarm.TriggerMode.TASKER, Alarm.TriggerMode.GEOLOC -> -1
        }
        return AlarmSectionHeader(alarmCategoryInList, alarmSubscript)
    }

    /**
     * A premium-disabled alarm always gets DISABLED_BECAUSE_PREMIUM, whatever its other fields
     * are. Otherwise an enabled alarm with a defined next time is placed by date, and every other
     * alarm is placed by its trigger mode.
     */
    private fun getAlarmCategory(alarm: Alarm): AlarmCategoryInList {
        if (alarm.premiumAlarmAutomaticallyDisabled)
            return AlarmCategoryInList.DISABLED_BECAUSE_PREMIUM
        if (alarm.enabled && alarm.isTimeToNextAlarmDefined) {
            val cal = Calendar.getInstance()
            cal.timeInMillis= alarm.timeToNext

            return when {
                DateFormatter.isToday(cal) -> AlarmCategoryInList.TODAY
                DateFormatter.isTomorrow(cal) -> AlarmCategoryInList.TOMORROW
                else  -> {
                    // Today and tomorrow are checked first; for a trigger 10 days away, deltaDays
                    // is 10, which gives NEXT_WEEKS.
                    val deltaDays = DateFormatter.daysBetween(Calendar.getInstance(), cal)
                    when {
                        deltaDays < 7 -> AlarmCategoryInList.NEXT
                        deltaDays < 31 -> AlarmCategoryInList.NEXT_WEEKS
                        else -> AlarmCategoryInList.NEXT_MONTHS
                    }
                }

            }
        } else {
            return if (alarm.enabled) {
                when {
                    // An enabled TIME or FREQUENT_ALARM alarm whose timeToNext equals exactly this
                    // constant gets its own category.
                    alarm.triggerMode.let {(it == Alarm.TriggerMode.TIME) || (it == Alarm.TriggerMode.FREQUENT_ALARM)}
                        && alarm.timeToNext == 922337203685447L -> AlarmCategoryInList.SCHEDULED_BUT_CALENDAR_ACTIVATED
                    (alarm.triggerMode == Alarm.TriggerMode.TASKER) -> AlarmCategoryInList.TASKER
                    (alarm.triggerMode == Alarm.TriggerMode.CALENDAR_EVENT) -> AlarmCategoryInList.CALENDAR_BASED_WITHOUT_EVENT
                    (alarm.triggerMode == Alarm.TriggerMode.GEOLOC) -> AlarmCategoryInList.GEOLOC
                    else -> when (alarm.triggerMode) {
                        // Enabled alarms reach this branch only when they are TIME or
                        // FREQUENT_ALARM alarms with no defined next time and a timeToNext other
                        // than the constant above, so they are listed as DISABLED.
                        Alarm.TriggerMode.CALENDAR_EVENT -> AlarmCategoryInList.DISABLED_CALENDAR
                        Alarm.TriggerMode.TIME, Alarm.TriggerMode.FREQUENT_ALARM -> AlarmCategoryInList.DISABLED
                        Alarm.TriggerMode.TASKER -> AlarmCategoryInList.DISABLED_TASKER
                        Alarm.TriggerMode.GEOLOC -> AlarmCategoryInList.DISABLED_GEOLOC
                    }
                }
            } else {
                when (alarm.triggerMode) {
                    Alarm.TriggerMode.CALENDAR_EVENT -> AlarmCategoryInList.DISABLED_CALENDAR
                    Alarm.TriggerMode.TIME, Alarm.TriggerMode.FREQUENT_ALARM -> AlarmCategoryInList.DISABLED
                    Alarm.TriggerMode.TASKER -> AlarmCategoryInList.DISABLED_TASKER
                    Alarm.TriggerMode.GEOLOC -> AlarmCategoryInList.DISABLED_GEOLOC
                }
            }
        }
    }

    fun toggleTriggerModeFilter(tm: Alarm.TriggerMode): Unit {

        // Builds a new set rather than editing the current one, because StateFlow emits only when
        // the new value differs from the old one by equals.
        triggerModeFilter.value = mutableSetOf<Alarm.TriggerMode>().also { set ->
            set.addAll(triggerModeFilter.value)
            if (set.contains(tm)) {set.remove(tm)} else {set.add(tm)}
        }
    }

    /**
     * An inner class, so that it can call getAlarmCategory on this view model.
     */
    inner class AlarmComparator : Comparator<Alarm> {

        override fun compare(p0: Alarm, p1: Alarm): Int {
            val category0 = getAlarmCategory(p0)
            val category1 = getAlarmCategory(p1)

            // Categories compare by their enum declaration order, so that order decides the order
            // of the sections.
            if (category0 != category1) return category0.compareTo(category1)
            return when (category0) {
                // Alarms in the dated categories are ordered by next trigger time, earliest first.
                AlarmCategoryInList.TODAY, AlarmCategoryInList.TOMORROW, AlarmCategoryInList.NEXT, AlarmCategoryInList.NEXT_WEEKS, AlarmCategoryInList.NEXT_MONTHS
                    -> p0.timeToNext.compareTo(p1.timeToNext)

                // Alarms in these categories are ordered by label, ignoring case.
                AlarmCategoryInList.SCHEDULED_BUT_CALENDAR_ACTIVATED, AlarmCategoryInList.CALENDAR_BASED_WITHOUT_EVENT, AlarmCategoryInList.GEOLOC,
                AlarmCategoryInList.TASKER, AlarmCategoryInList.DISABLED_CALENDAR, AlarmCategoryInList.DISABLED_GEOLOC, AlarmCategoryInList.DISABLED_TASKER, AlarmCategoryInList.DISABLED_BECAUSE_PREMIUM -> p0.label.compareTo(p1.label, true)

                // Disabled alarms are ordered by label, ignoring case; ties fall back to hour,
                // then minutes, then id.
                AlarmCategoryInList.DISABLED -> p0.label.compareTo(p1.label, true).let { cmp_result ->
                    if (cmp_result== 0) {
                        if (p0.hour == p1.hour) {
                            if (p0.minutes == p1.minutes) {
                                if (p0.id == null) -1 else p0.id!!.compareTo(p1.id!!)
                            } else {
                                p0.minutes.compareTo(p1.minutes)
                            }
                        } else {
                            p0.hour.compareTo(p1.hour)
                        }
                    } else {
                        cmp_result
                    }
                }

                AlarmCategoryInList.UNKNOWN -> -1
            }
        }
    }

    companion object {
        private const val TAG = "cc:AlarmsListVM"
    }
}
