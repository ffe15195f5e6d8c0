package com.dorroro.adaptativealarm.presentation.settings.fragments

import kotlinx.coroutines.CoroutineScope

/**
 * Coroutine block that resets and then loads the weather.
 */
internal class ResetAndLoadWeatherCoroutine(
    private val fragment: SettingsWeatherFragment
) : suspend CoroutineScope.() -> Unit {
    override suspend fun invoke(scope: CoroutineScope) {
        // Runs in order: loadWeather starts only after resetWeather has returned, both in the
        // caller's context.
        fragment.resetWeather()
        fragment.loadWeather()
    }
}
