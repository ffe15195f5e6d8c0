package com.dorroro.adaptativealarm.ui.tasker

import plugin.BundleCodec.EventType

/** What the stopwatch plug-in does to the stopwatch; its value is the plug-in bundle's event type. */
enum class StopwatchEvent(private val type: EventType) {
    SHOW(EventType.SHOW_STOPWATCH), START(EventType.START_STOPWATCH), STOP(EventType.STOP_STOPWATCH),
    NEW_LAP(EventType.NEW_LAP_STOPWATCH), RESET(EventType.RESET_STOPWATCH);

    fun value() = type.code()

    companion object {
        fun fromInt(value: Int) = entries.firstOrNull { it.value() == value } ?: SHOW
    }
}
