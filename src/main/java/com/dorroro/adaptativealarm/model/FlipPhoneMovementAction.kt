/*
 * Maps stored integer codes to a flip-phone action, falling back to NOTHING when no code matches.
 */
package com.dorroro.adaptativealarm.model

enum class FlipPhoneMovementAction(val code: Int) {
    NOTHING(0),
    SNOOZE(1),
    DISMISS(2);

    companion object {
        fun fromCode(code: Int): FlipPhoneMovementAction {
            return entries.find { it.code == code } ?: NOTHING
        }
    }
}
