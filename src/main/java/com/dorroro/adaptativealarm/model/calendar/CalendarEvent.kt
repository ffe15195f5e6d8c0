/*
 * Holds one calendar event as epoch-millisecond timestamps, an optional ICU time zone, display
 * data and calendar/event ids. It turns the start and end into java.util.Calendar values, either
 * in the event's zone or in the device zone, and formats the start with DateFormatter followed by
 * a zone name. toJSON and the companion's fromJSON store and restore the event under the fixed
 * keys defined in the companion. The with* methods return changed copies; fromJSON uses them to
 * add the optional fields after it has read the required ones.
 */
package com.dorroro.adaptativealarm.model.calendar

import android.content.Context
import android.icu.util.TimeZone
import java.util.Calendar
import org.json.JSONException
import org.json.JSONObject
import utils.DateFormatter
import utils.hasText

/**
 * The timestamps are milliseconds since the epoch, as used by Calendar.timeInMillis. A null
 * endTimestamp means the event has no end, and a null timeZone means the device zone is used.
 */
data class CalendarEvent(val timeZone: TimeZone?,
                         val startTimestamp: Long,
                         val allDay: Boolean = false,
                         val calendarColor: Int =  0,
                         val label: String? = null,
                         val location: String? = null,
                         val endTimestamp: Long? = null,
                         val calendarId: Int = 0,
                         val eventId: Int = 0) {


    /**
     * The instant is always startTimestamp; only the zone, and with it the hour and day fields,
     * changes. For example, instant 0 with zone "America/New_York" gives HOUR_OF_DAY 19, while the
     * UTC hour is 0. The ICU zone is converted to java.util by its id, and
     * java.util.TimeZone.getTimeZone returns GMT for an id it does not recognise.
     */
    fun startCalendarInEventTimezone(): Calendar {

        val calendar = Calendar.getInstance()

        timeZone?.let { calendar.timeZone = java.util.TimeZone.getTimeZone(it.id) }
        calendar.timeInMillis = startTimestamp

        return calendar
    }


    // Returns null when the event has no end timestamp
    fun endCalendarInEventTimezone(): Calendar? =
       endTimestamp?.let {
           val calendar = Calendar.getInstance()
           timeZone?.let { calendar.timeZone = java.util.TimeZone.getTimeZone(it.id) }
           calendar.timeInMillis = endTimestamp
           calendar
       }

    /**
     * This is the same instant as startCalendarInEventTimezone, but its fields are always in the
     * device default zone.
     */
    fun startCalendarInCurrentTimezone(): Calendar {
        val calendar = Calendar.getInstance()
        calendar.timeInMillis = startTimestamp
        return calendar
    }

    /**
     * When timeZone is null, the calendar and the appended zone name both fall back to the device
     * default zone, so the label stays consistent with the time shown.
     */
    fun formatDatePlusTimeAndEventTimezone(context: Context): String {
        return DateFormatter
            .format(context, startCalendarInEventTimezone()) +
                " / " +
                (timeZone ?: TimeZone.getDefault()).displayName

    }



    fun formatDatePlusTimeAndCurrentTimezone(context: Context): String {
        return DateFormatter
            .format(context, startCalendarInCurrentTimezone()) +
                " / " +
                TimeZone.getDefault().displayName

    }

    /**
     * The start, the two ids, allDay and the color are always written. The time zone and end are
     * written only when they are non-null, and the label and location only when hasText accepts
     * them.
     */
    @Throws(JSONException::class)
    fun toJSON():JSONObject {
        val result = JSONObject()

        result.put(START_TIMESTAMP, startTimestamp)

        timeZone?.let {
            result.put(TIMEZONE, it.id)
        }

        endTimestamp?.let {
            result.put(END_TIMESTAMP, it)
        }

        result.put(CALENDAR_ID, calendarId)
        result.put(EVENT_ID, eventId)
        result.put(ALL_DAY, allDay)
        result.put(CALENDAR_COLOR, calendarColor)

        if(label.hasText()){
            result.put(LABEL, label)
        }

        if(location.hasText()){
            result.put(LOCATION, location)
        }

        return result
    }

    /**
     * Each with* method returns a new instance through the data class copy, leaving the receiver
     * unchanged.
     */
    fun withAllDay(allDay: Boolean): CalendarEvent = copy(allDay = allDay)

    fun withCalendarColor(calendarColor: Int): CalendarEvent = copy(calendarColor = calendarColor)

    fun withCalendarId(calendarId: Int): CalendarEvent = copy(calendarId = calendarId)

    fun withEndTimestamp(endTimestamp: Long): CalendarEvent = copy(endTimestamp = endTimestamp)

    fun withEventId(eventId: Int): CalendarEvent = copy(eventId = eventId)

    fun withLabel(label: String?): CalendarEvent = copy(label = label)

    fun withLocation(location: String?): CalendarEvent = copy(location = location)

    fun withStartTimestamp(startTimestamp: Long): CalendarEvent = copy(startTimestamp = startTimestamp)

    companion object {

        // toJSON and fromJSON share these keys, so renaming one stops stored events from being
        // read back.
        private const val START_TIMESTAMP = "startTimestamp"
        private const val TIMEZONE = "timezone"
        private const val END_TIMESTAMP = "endTimestamp"

        private const val CALENDAR_ID = "calendarId"
        private const val EVENT_ID = "eventId"

        private const val ALL_DAY = "allDay"
        private const val CALENDAR_COLOR = "calendarColor"
        private const val LABEL = "label"
        private const val LOCATION = "location"

        // The start, color, calendarId, eventId and allDay are read with get* methods and throw
        // JSONException when they are missing. toJSON always writes all five, so its own output
        // passes this step.
        @Throws(JSONException::class)
        fun fromJSON(jsonObject: JSONObject): CalendarEvent {

            // optString returns an empty string for a missing key, so the check below catches it.
            // As a result, an event saved with a null timeZone comes back with the device zone in
            // effect when it is read, not with null.
            val timezoneId = jsonObject.optString(TIMEZONE)
            // Events saved without a timezone fall back to the device timezone
            val timezone = TimeZone.getTimeZone(if (timezoneId.isNullOrEmpty()) TimeZone.getDefault().id else timezoneId)

            val startTimestamp = jsonObject.getLong(START_TIMESTAMP)

            val calendarColor = jsonObject.getInt(CALENDAR_COLOR)

            val calendarId = jsonObject.getInt(CALENDAR_ID)
            val eventId = jsonObject.getInt(EVENT_ID)

            val allDay = jsonObject.getBoolean(ALL_DAY)

            var result = CalendarEvent(
                timeZone = timezone,
                startTimestamp = startTimestamp,
                allDay = allDay,
                calendarColor = calendarColor,
                calendarId = calendarId,
                eventId = eventId
            )

            // The optional fields are applied only when their key is present, so values absent
            // from the JSON keep the constructor defaults of null.
            if(jsonObject.has(END_TIMESTAMP)){
                val endTimestamp = jsonObject.getLong(END_TIMESTAMP)
                result = result.withEndTimestamp(endTimestamp)
            }
            if(jsonObject.has(LABEL)){
                result = result.withLabel(jsonObject.getString(LABEL))
            }

            if(jsonObject.has(LOCATION)){
                result = result.withLocation(jsonObject.getString(LOCATION))
            }

            return result
        }
    }

    /**
     * The output omits the timestamps and the time zone, so two events that differ only in time
     * print identically.
     */
    override fun toString(): String {
        return "CalendarEvent{" +
                "calendarId=" + calendarId +
                ", eventId=" + eventId +
                ", allDay=" + allDay +
                ", calendarColor=" + calendarColor +
                ", label='" + label + '\''.toString() +
                ", location='" + location + '\''.toString() +
                '}'.toString()
    }
}
