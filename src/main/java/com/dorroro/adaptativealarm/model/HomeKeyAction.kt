/*
 * Maps stored integer codes to a home-key action, defaulting to SET_AS_MISSED when no entry
 * matches.
 */
package com.dorroro.adaptativealarm.model

enum class HomeKeyAction(val code: Int) {
    SET_AS_MISSED(0),
    CONTINUE_RINGING(1);

    companion object {
        fun fromCode(code: Int): HomeKeyAction {
            return entries.firstOrNull { it.code == code } ?: SET_AS_MISSED
        }
    }
}
