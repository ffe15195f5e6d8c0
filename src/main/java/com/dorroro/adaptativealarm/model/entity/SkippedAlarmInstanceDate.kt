package com.dorroro.adaptativealarm.model.entity

import java.util.Calendar

/**
 * An occurrence of an alarm that will not ring: skipped by the user, or already rung because a
 * calendar event came first.
 */
class SkippedAlarmInstanceDate() {
    enum class WhySkipped(val code: Int) {
        MANUAL_SKIPPED(0),
        ALREADY_RANG_BECAUSE_WAS_CALENDAR_PRIORITIZED(1),
        CALENDAR(2);

        companion object {
            fun fromCode(code: Int) = entries.find { it.code == code } ?: MANUAL_SKIPPED
        }
    }

    companion object {
        const val INVALID_ID = -1L
    }

    var id: Long? = null
    var year: Int = 0
    var month: Int = 0
    var day: Int = 0
    var hour: Int = 0
    var minute: Int = 0
    var why: WhySkipped = WhySkipped.MANUAL_SKIPPED
    var alarmId: Long? = null
    var skippedCalendarId: Long? = null
    var skippedEventId: Long? = null
    var timezoneCode: String? = null

    constructor(time: Calendar, why: WhySkipped, alarmId: Long?) : this() {
        skippedAlarmTime = time
        this.why = why
        this.alarmId = alarmId
    }

    var skippedAlarmTime: Calendar
        get() = Calendar.getInstance().apply {
            clear()
            set(year, month, day, hour, minute)
        }
        set(time) {
            year = time.get(Calendar.YEAR)
            month = time.get(Calendar.MONTH)
            day = time.get(Calendar.DAY_OF_MONTH)
            hour = time.get(Calendar.HOUR_OF_DAY)
            minute = time.get(Calendar.MINUTE)
        }
}

/** Of the dates skipped for [why], the one that comes last. */
fun getLastestByReason(dates: List<SkippedAlarmInstanceDate>, why: SkippedAlarmInstanceDate.WhySkipped): SkippedAlarmInstanceDate? =
    dates.filter { it.why == why }.maxByOrNull { it.skippedAlarmTime.timeInMillis }
