/*
 * Forwards a received hour count to enqueueWeather for the fragment, between fixed flags, with a
 * do-nothing suspend action as the last argument.
 */
package com.dorroro.adaptativealarm.presentation.settings.fragments

/**
 * Replanifie la météo avec la valeur reçue.
 */
internal class IntervalListener(
    private val fragment: SettingsWeatherFragment
) : (Int) -> Unit {

    fun applyInterval(hours: Int) {
        enqueueWeather(
            fragment,
            true,
            hours,
            false,
            NoOpSuspendAction()
        )
    }

    override operator fun invoke(hours: Int) = applyInterval(hours)
}
