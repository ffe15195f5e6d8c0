package com.dorroro.adaptativealarm.tasker

object TaskerEvents {
    /** What happened to an alarm, for Tasker. */
    enum class TaskerEventType { DISABLED, ENABLED, DISMISSED, SNOOZED, FIRED, MISSED }
}
