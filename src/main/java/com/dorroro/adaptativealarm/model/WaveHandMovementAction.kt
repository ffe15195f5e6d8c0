/*
 * Maps an integer code to one of three actions: nothing, snooze or dismiss.
 */
package com.dorroro.adaptativealarm.model

enum class WaveHandMovementAction(val code: Int) {
    NOTHING(0),
    SNOOZE(1),
    DISMISS(2);

    companion object {
        fun fromCode(code: Int): WaveHandMovementAction {
            for (action in entries) {
                if (action.code == code) {
                    return action
                }
            }
            // Any code other than 0, 1 or 2 falls back to NOTHING.
            return NOTHING
        }
    }
}
