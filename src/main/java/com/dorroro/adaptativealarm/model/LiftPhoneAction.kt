/*
 * Maps stored codes to a lift-phone action; needsSensors is true for both ringtone actions, and
 * unknown codes give DO_NOTHING.
 */
package com.dorroro.adaptativealarm.model

enum class LiftPhoneAction(val code: Int, val needsSensors: Boolean) {
    DO_NOTHING(0, false),
    RINGTONE_DOWN(1, true),
    RINGTONE_MUTE(2, true);

    companion object {
        fun fromCode(code: Int): LiftPhoneAction {
            return entries.find { it.code == code } ?: DO_NOTHING
        }
    }
}
