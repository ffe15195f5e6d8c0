package utils

import android.content.Context
import com.dorroro.adaptativealarm.model.entity.Alarm
import com.dorroro.adaptativealarm.model.entity.AlarmInstance
import s5.clearSecondsAndMillis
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
        if (!TriggerModeChecker.isTimeBased(alarm.triggerMode)) return null
        val from = (startTime.clone() as Calendar).apply { clearSecondsAndMillis() }
        if (alarm.beginningTimestamp > from.timeInMillis) from.timeInMillis = alarm.beginningTimestamp

        val time = if (alarm.triggerMode == Alarm.TriggerMode.FREQUENT_ALARM) nextFrequentTime(alarm, from, strictlyAfter)
            else nextTime(alarm, from, strictlyAfter, checkHolidays, ignoreSkipped)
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
