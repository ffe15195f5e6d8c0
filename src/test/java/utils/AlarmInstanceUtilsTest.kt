/*
 * Checks AlarmInstanceUtils.calculateNextInstance on fixed dates around Wednesday 1 July 2026. It
 * covers weekly alarms with disabled days, a week jump and holidays, a holiday with no end, and
 * frequent alarms that ring only within their hours. Each case changes the same Alarm step by step
 * and compares the day or the time of the next instance.
 */
package utils

import androidx.test.core.app.ApplicationProvider
import com.dorroro.adaptativealarm.model.entity.Alarm
import com.dorroro.adaptativealarm.model.entity.AlarmHolidays
import org.junit.Assert.assertEquals
import org.junit.Assert.assertNull
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import java.util.Calendar

@RunWith(RobolectricTestRunner::class)
class AlarmInstanceUtilsTest {
    private val context = ApplicationProvider.getApplicationContext<android.content.Context>()

    /** Wednesday 1 July 2026, at [hour]:[minute]. */
    private fun wednesday(hour: Int, minute: Int = 0) = Calendar.getInstance().apply {
        // clear() zeroes every field, seconds and milliseconds included, so the times compared
        // below are exact.
        clear()
        set(2026, Calendar.JULY, 1, hour, minute)
    }

    /**
     * Returns null when there is no next instance, which the stop-date test expects.
     */
    private fun next(alarm: Alarm, from: Calendar) =
        AlarmInstanceUtils.calculateNextInstance(context, alarm, true, startTime = from)?.alarmTime

    private fun day(c: Calendar?) = c?.get(Calendar.DAY_OF_MONTH)

    @Test
    fun repeatingAlarmSkipsDisabledDaysOtherWeeksAndHolidays() {
        val alarm = Alarm().apply {
            hour = 7
            minutes = 30
            daysOfWeek.setDaysOfWeek(true, Calendar.MONDAY, Calendar.WEDNESDAY)
        }
        // From Wednesday 08:00 that day's 7:30 has passed, so the next enabled day is Monday 6
        // July.
        assertEquals(6, day(next(alarm, wednesday(8))))

        alarm.weekJump = 1
        alarm.beginningTimestamp = wednesday(0).timeInMillis
        // With weekJump 1 and a beginning on 1 July, Monday 6 July is skipped and Monday 13 July
        // is next.
        assertEquals(13, day(next(alarm, wednesday(8))))

        alarm.weekJump = 0
        // A holiday from 5 to 8 July covers both Monday 6 and Wednesday 8, so the next instance is
        // again Monday 13.
        alarm.holidays.add(AlarmHolidays(wednesday(0).apply { set(Calendar.DAY_OF_MONTH, 5) },
            wednesday(0).apply { set(Calendar.DAY_OF_MONTH, 8) }, null))
        assertEquals(13, day(next(alarm, wednesday(8))))
    }

    @Test
    fun alarmPastItsStopDateHasNoNextOccurrence() {
        val alarm = Alarm().apply { hour = 7; minutes = 30; daysOfWeek.setDaysOfWeek(true, Calendar.MONDAY) }
        // A holiday that starts on 4 July and has no end leaves no Monday after it, so there is no
        // next instance.
        alarm.holidays.add(AlarmHolidays(wednesday(0).apply { set(Calendar.DAY_OF_MONTH, 4) }, null, null))
        assertNull(next(alarm, wednesday(8)))
    }

    @Test
    fun frequentAlarmRingsEveryStepWithinItsHours() {
        val alarm = Alarm().apply {
            triggerMode = Alarm.TriggerMode.FREQUENT_ALARM
            recurringAlarmNbOfUnit = 30
            recurringAlarmUnit = Calendar.MINUTE
            recurringAlarmStartHour = 8
            recurringAlarmEndHour = 10
        }
        // The window runs from 8:00 to 10:00 in 30-minute steps, so from 9:10 the next ring is
        // 9:30, which is 570 minutes after midnight.
        val inWindow = next(alarm, wednesday(9, 10))!!
        assertEquals(9 * 60 + 30, inWindow.get(Calendar.HOUR_OF_DAY) * 60 + inWindow.get(Calendar.MINUTE))
        // At 10:05 the window has closed, so the next ring is the start of the window on Thursday
        // 2 July at 8:00.
        val afterWindow = next(alarm, wednesday(10, 5))!!
        assertEquals(2 to 8, day(afterWindow) to afterWindow.get(Calendar.HOUR_OF_DAY))

        // No ringing during holidays
        alarm.holidays.add(AlarmHolidays(wednesday(0).apply { set(Calendar.DAY_OF_MONTH, 2) },
            wednesday(0).apply { set(Calendar.DAY_OF_MONTH, 3) }, null))
        // The holiday covers 2 and 3 July, both days included, so the next ring moves to 4 July at
        // 8:00.
        val afterHolidays = next(alarm, wednesday(10, 5))!!
        assertEquals(4 to 8, day(afterHolidays) to afterHolidays.get(Calendar.HOUR_OF_DAY))
    }
}
