package com.dorroro.adaptativealarm.presentation.timers

import android.os.Bundle

/**
 * The arguments of TimersFragment, in the form Safe Args gives them: editMode shows the timers
 * alone (no "add" group); timerId is the timer that the notification's link names.
 */
data class TimersFragmentArgs(val editMode: Boolean = false, val timerId: Long = -1L) {
    fun toBundle() = Bundle().apply {
        putBoolean("editMode", editMode)
        putLong("timerId", timerId)
    }

    companion object {
        @JvmStatic
        fun fromBundle(bundle: Bundle): TimersFragmentArgs {
            bundle.classLoader = TimersFragmentArgs::class.java.classLoader
            return TimersFragmentArgs(bundle.getBoolean("editMode", false), bundle.getLong("timerId", -1L))
        }
    }
}
