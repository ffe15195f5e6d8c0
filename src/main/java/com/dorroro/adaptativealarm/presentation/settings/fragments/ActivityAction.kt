/*
 * Suspend action that hands the fragment's host activity to Clock.refresh on every invocation.
 */
package com.dorroro.adaptativealarm.presentation.settings.fragments

import com.dorroro.adaptativealarm.utils.Clock

/** Appelle Clock.refresh avec l’activité du fragment. */
internal class ActivityAction(
    private val fragment: SettingsWeatherFragment
) : suspend () -> Unit {

    override suspend fun invoke() {
        // Throws if the fragment is not attached to an activity.
        Clock.refresh(fragment.requireActivity())
    }
}
