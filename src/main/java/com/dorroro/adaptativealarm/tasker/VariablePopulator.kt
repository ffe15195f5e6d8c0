package com.dorroro.adaptativealarm.tasker

/**
 * The names of what happens to an alarm, as Tasker receives them.
 */
object VariablePopulator {
    enum class Action { FIRED, DISMISSED }

    enum class TaskerState { SNOOZED, MISSED }
}
