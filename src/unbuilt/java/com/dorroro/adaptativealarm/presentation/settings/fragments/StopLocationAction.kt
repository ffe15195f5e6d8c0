package com.dorroro.adaptativealarm.presentation.settings.fragments

/**
 * Arrête les mises à jour de localisation du fragment.
 */
internal class StopLocationAction(
    private val fragment: SettingsWeatherFragment
) : suspend () -> Unit {

    override suspend fun invoke() {
        // Takes no CoroutineScope, unlike the receiver-style actions in this package.
        locationManager(fragment).stopUpdates()
    }
}
