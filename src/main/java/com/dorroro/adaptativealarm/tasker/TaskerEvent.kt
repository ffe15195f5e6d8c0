package com.dorroro.adaptativealarm.tasker

object TaskerEvent {
    /** What changed in an alarm, for Tasker. */
    enum class Type { WHEN_TIME_CHANGED }
}
