/*
 * Holds calendar events split into all-day events and other events, and converts them to and from
 * a JSON object with two arrays. toJSON writes each event through CalendarEvent.toJSON under the
 * keys allDayEvents and events. fromJSON reads the same keys back through CalendarEvent.fromJSON,
 * so the two methods depend on matching key names.
 */
package com.dorroro.adaptativealarm.model

import kotlinx.collections.immutable.ImmutableList
import kotlinx.collections.immutable.toImmutableList

import com.dorroro.adaptativealarm.model.calendar.CalendarEvent

import org.json.JSONArray
import org.json.JSONException
import org.json.JSONObject

data class EventsToDisplay(val allDayEvents: ImmutableList<CalendarEvent>,
                           val events: ImmutableList<CalendarEvent>)
{

    /**
     * Returns false only when both lists are empty.
     */
    fun hasAtLeastOneEvent() : Boolean {
        return allDayEvents.isNotEmpty() || events.isNotEmpty()
    }


    fun toJSON() : JSONObject {
        val jsonObject = JSONObject()

        val allDayEventsJSONArray = JSONArray()
        val eventsJSONArray = JSONArray()

        // Empty lists still produce empty arrays, so both keys are always present in the output,
        // as fromJSON requires.
        allDayEvents.forEach { allDayEvent ->
            allDayEventsJSONArray.put(allDayEvent.toJSON())
        }
        events.forEach { event ->
            eventsJSONArray.put(event.toJSON())
        }

        jsonObject.put(ALL_DAY_EVENTS, allDayEventsJSONArray)
        jsonObject.put(EVENTS, eventsJSONArray)

        return jsonObject
    }

    companion object {

        private const val ALL_DAY_EVENTS = "allDayEvents"
        private const val EVENTS = "events"

        @Throws(JSONException::class)
        fun fromJSON(jsonObject: JSONObject) : EventsToDisplay {
            val allDayEvents = mutableListOf<CalendarEvent>()
            val events = mutableListOf<CalendarEvent>()

            // getJSONArray throws JSONException when the key is missing or is not an array, so an
            // object lacking either key fails the whole read.
            val allDayEventsJSONArray = jsonObject.getJSONArray(ALL_DAY_EVENTS)
            for (i in 0 until allDayEventsJSONArray.length()) {
                val allDayEventJSONObject = allDayEventsJSONArray.getJSONObject(i)
                allDayEvents.add(CalendarEvent.fromJSON(allDayEventJSONObject))
            }

            val eventsJSONArray = jsonObject.getJSONArray(EVENTS)
            // Events are read in array order, which keeps the order toJSON wrote them in.
            for (i in 0 until eventsJSONArray.length()) {
                val eventJSONObject = eventsJSONArray.getJSONObject(i)
                events.add(CalendarEvent.fromJSON(eventJSONObject))
            }

            return EventsToDisplay(allDayEvents.toImmutableList(), events.toImmutableList())
        }
    }
}
