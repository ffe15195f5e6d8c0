package utils

import android.content.Context
import com.dorroro.adaptativealarm.model.entity.Alarm
import com.dorroro.adaptativealarm.model.entity.AlarmInstance
import batch.AlarmBatch
import calendar.CalendarEventReader
import com.dorroro.adaptativealarm.managers.AlarmStateManager
import com.dorroro.adaptativealarm.model.entity.CalendarType
import s5.clearSecondsAndMillis
import states.AlarmState
import trigger.TriggerModeChecker
import java.util.Calendar

/**
 * Works out when an alarm rings next.
 */
object AlarmInstanceUtils {
    /** How far ahead an occurrence is looked for. */
    private const val MAX_DAYS_AHEAD = 366 * 2

    /**
     * The alarm's next occurrence after [startTime] (or at it, unless [strictlyAfter]), or null
     * when it has none: a Tasker or location alarm rings on its event, not at a time, and an
     * alarm past its stop date never rings again. Holidays, and unless [ignoreSkipped] the skipped
     * dates, are passed over.
     */
    fun calculateNextInstance(
        context: Context,
        alarm: Alarm,
        checkHolidays: Boolean,
        startTime: Calendar = Calendar.getInstance(),
        ignoreSkipped: Boolean = false,
        strictlyAfter: Boolean = true,
        eventId: Long? = null,
        previousInstance: AlarmInstance? = null
    ): AlarmInstance? {
        val calendarBased = alarm.triggerMode == Alarm.TriggerMode.CALENDAR_EVENT
        if (!calendarBased && !TriggerModeChecker.isTimeBased(alarm.triggerMode)) return null
        val from = (startTime.clone() as Calendar).apply { clearSecondsAndMillis() }
        if (alarm.beginningTimestamp > from.timeInMillis) from.timeInMillis = alarm.beginningTimestamp

        val time = when {
            calendarBased -> nextEventTime(context, alarm, from, strictlyAfter, checkHolidays, ignoreSkipped)
            alarm.triggerMode == Alarm.TriggerMode.FREQUENT_ALARM -> {
                var next = nextFrequentTime(alarm, from, strictlyAfter)
                while (next != null && ((checkHolidays && isInHolidays(alarm, next)) || (!ignoreSkipped && isSkipped(alarm, next))))
                    next = nextFrequentTime(alarm, next, true)
                next
            }
            else -> nextTime(alarm, from, strictlyAfter, checkHolidays, ignoreSkipped)
        }
        return time?.let { alarm.createInstanceFromAlarmParameters(it) }
    }

    private fun isAfter(candidate: Calendar, from: Calendar, strictlyAfter: Boolean) =
        if (strictlyAfter) candidate.after(from) else !candidate.before(from)

    private fun nextTime(alarm: Alarm, from: Calendar, strictlyAfter: Boolean, checkHolidays: Boolean, ignoreSkipped: Boolean): Calendar? {
        val repeats = !alarm.doNotRepeat && alarm.daysOfWeek.countEnabledDays() > 0
        val candidate = (from.clone() as Calendar).apply {
            set(Calendar.HOUR_OF_DAY, alarm.hour)
            set(Calendar.MINUTE, alarm.minutes)
        }
        val weekOrigin = weekIndex(Calendar.getInstance().apply {
            timeInMillis = if (alarm.beginningTimestamp > 0) alarm.beginningTimestamp else from.timeInMillis
        })
        for (day in 0..MAX_DAYS_AHEAD) {
            if (day > 0) candidate.add(Calendar.DAY_OF_YEAR, 1)
            if (!isAfter(candidate, from, strictlyAfter)) continue
            if (checkHolidays && isStopped(alarm, candidate)) return null
            if (repeats) {
                if (!alarm.daysOfWeek.isDayEnabled(candidate.get(Calendar.DAY_OF_WEEK))) continue
                if (alarm.weekJump > 0 && (weekIndex(candidate) - weekOrigin) % (alarm.weekJump + 1) != 0) continue
            }
            if (checkHolidays && isInHolidays(alarm, candidate)) continue
            if (!ignoreSkipped && isSkipped(alarm, candidate)) continue
            return candidate
        }
        return null
    }

    /**
     * A calendar alarm rings its delay before each timed event of its calendars (with the first
     * event of each day only, if so set).
     */
    private fun nextEventTime(context: Context, alarm: Alarm, from: Calendar, strictlyAfter: Boolean, checkHolidays: Boolean,
                              ignoreSkipped: Boolean): Calendar? {
        val calendars = alarm.alarmCalendars.filter { it.type == CalendarType.ALARM_CALENDAR }
        val delayMinutes = alarm.prioritizeCalendarOverTimeHour * 60 + alarm.prioritizeCalendarOverTimeMinutes
        val begin = from.timeInMillis + delayMinutes * 60_000L
        val events = CalendarEventReader.eventsBetween(context, begin, begin + MAX_DAYS_AHEAD * 24 * 3600_000L)
            .filter { event -> !event.allDay && calendars.any { CalendarEventReader.matches(it, event) } }
            .sortedBy { it.startTimestamp }
        for ((index, event) in events.withIndex()) {
            val start = event.startCalendarInCurrentTimezone()
            if (alarm.onlyFirstEvent && index > 0 && sameDay(events[index - 1].startCalendarInCurrentTimezone(), start)) continue
            val time = start.apply { add(Calendar.MINUTE, -delayMinutes); clearSecondsAndMillis() }
            if (!isAfter(time, from, strictlyAfter)) continue
            if (checkHolidays && isStopped(alarm, time)) return null
            if ((!checkHolidays || !isInHolidays(alarm, time)) && (ignoreSkipped || !isSkipped(alarm, time))) return time
        }
        return null
    }

    private fun sameDay(a: Calendar, b: Calendar) =
        a.get(Calendar.YEAR) == b.get(Calendar.YEAR) && a.get(Calendar.DAY_OF_YEAR) == b.get(Calendar.DAY_OF_YEAR)

    /**
     * Each enabled alarm with no occurrence is given its next one.
     */
    suspend fun refreshAlarms(context: Context) {
        val instances = AlarmDaoProvider.getInstanceDao(context).getAllInstances()
        val repository = AlarmDaoProvider.getAlarmRepository(context)
        val batch = AlarmBatch()
        repository.getAlarms().filter { alarm -> alarm.enabled && instances.none { it.alarmId == alarm.id } }.forEach(batch::addAlarm)
        repository.scheduleBatch(batch, context, true)
    }

    /**
     * The alarm's occurrence is replaced by its next one, registered with AlarmManager; not
     * [evenIfUnchanged], an occurrence already at that time stays. An occurrence that rang, was
     * moved by the user or by a calendar event stays, and without [forceScheduling] any does.
     * Null when nothing was set.
     */
    suspend fun createAndScheduleInstance(context: Context, alarm: Alarm, forceScheduling: Boolean,
                                          evenIfUnchanged: Boolean = true): AlarmInstance? {
        val instanceDao = AlarmDaoProvider.getInstanceDao(context)
        val current = instanceDao.getInstancesOfAlarm(alarm.id ?: return null)
        if (current.any { it.alarmState.isAtLeast(AlarmState.FIRED_STATE) || it.hasBeenOverridden || it.hasBeenCalendarPrioritized } ||
            (!forceScheduling && current.isNotEmpty())) return null
        val instance = calculateNextInstance(context, alarm, true)
        if (!evenIfUnchanged && current.singleOrNull()?.alarmTime?.timeInMillis == instance?.alarmTime?.timeInMillis) return null
        instanceDao.reschedule(alarm, true)
        if (instance == null) return null
        instanceDao.insertInstance(instance)
        AlarmStateManager.scheduleInstance(context, alarm, instance, true)
        return instance
    }

    /**
     * The one-time alarm is set again, at [time].
     */
    suspend fun scheduleAlarmAtTime(context: Context, alarm: Alarm, time: Calendar, enable: Boolean) {
        alarm.hour = time.get(Calendar.HOUR_OF_DAY)
        alarm.minutes = time.get(Calendar.MINUTE)
        alarm.enabled = enable
        AlarmDaoProvider.getAlarmRepository(context).updateAlarm(alarm)
    }

    /**
     * A frequent alarm rings every N minutes or hours (its unit is the Calendar field), from its
     * start time to its end time on each of its days (all day when the end is not after the start).
     */
    private fun nextFrequentTime(alarm: Alarm, from: Calendar, strictlyAfter: Boolean): Calendar? {
        val stepMinutes = alarm.recurringAlarmNbOfUnit * (if (alarm.recurringAlarmUnit == Calendar.HOUR_OF_DAY) 60 else 1)
        if (stepMinutes <= 0) return null
        val start = alarm.recurringAlarmStartHour * 60 + alarm.recurringAlarmStartMinute
        val end = alarm.recurringAlarmEndHour * 60 + alarm.recurringAlarmEndMinute
        val window = if (end > start) end - start else 24 * 60 - 1
        val repeats = !alarm.doNotRepeat && alarm.daysOfWeek.countEnabledDays() > 0
        val dayStart = (from.clone() as Calendar).apply {
            set(Calendar.HOUR_OF_DAY, alarm.recurringAlarmStartHour)
            set(Calendar.MINUTE, alarm.recurringAlarmStartMinute)
            add(Calendar.DAY_OF_YEAR, -1)
        }
        for (day in 0..MAX_DAYS_AHEAD) {
            if (!repeats || alarm.daysOfWeek.isDayEnabled(dayStart.get(Calendar.DAY_OF_WEEK))) {
                for (offset in 0..window step stepMinutes) {
                    val candidate = (dayStart.clone() as Calendar).apply { add(Calendar.MINUTE, offset) }
                    if (isAfter(candidate, from, strictlyAfter)) return if (isStopped(alarm, candidate)) null else candidate
                }
            }
            dayStart.add(Calendar.DAY_OF_YEAR, 1)
        }
        return null
    }

    private fun weekIndex(c: Calendar): Int {
        val days = (c.timeInMillis + c.timeZone.getOffset(c.timeInMillis)) / (24L * 3600 * 1000)
        // Day 0 (1 January 1970) was a Thursday: weeks start on Monday.
        return Math.floorDiv(days + 3, 7L).toInt()
    }

    private fun sameOrAfterDay(day: Calendar, start: Calendar) =
        day.get(Calendar.YEAR) * 400 + day.get(Calendar.DAY_OF_YEAR) >= start.get(Calendar.YEAR) * 400 + start.get(Calendar.DAY_OF_YEAR)

    /** The alarm's stop date (a holiday with no end) is reached. */
    private fun isStopped(alarm: Alarm, candidate: Calendar) =
        alarm.holidays.any { it.endTime == null && sameOrAfterDay(candidate, it.startTime) }

    private fun isInHolidays(alarm: Alarm, candidate: Calendar) = alarm.holidays.any {
        val end = it.endTime
        end != null && sameOrAfterDay(candidate, it.startTime) && sameOrAfterDay(end, candidate)
    }

    private fun isSkipped(alarm: Alarm, candidate: Calendar) = alarm.skippedAlarmInstanceDateList.any {
        val t = it.skippedAlarmTime
        t.get(Calendar.YEAR) == candidate.get(Calendar.YEAR) && t.get(Calendar.DAY_OF_YEAR) == candidate.get(Calendar.DAY_OF_YEAR) &&
            t.get(Calendar.HOUR_OF_DAY) == candidate.get(Calendar.HOUR_OF_DAY) && t.get(Calendar.MINUTE) == candidate.get(Calendar.MINUTE)
    }
}
