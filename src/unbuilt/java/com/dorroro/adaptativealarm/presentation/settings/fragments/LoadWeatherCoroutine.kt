/*
 * Coroutine block that ignores its receiver scope and only hands the work to the fragment's
 * loadWeather.
 */
package com.dorroro.adaptativealarm.presentation.settings.fragments

import kotlinx.coroutines.CoroutineScope

/**
 * Coroutine block that loads the weather.
 */
internal class LoadWeatherCoroutine(
    private val fragment: SettingsWeatherFragment
) : suspend CoroutineScope.() -> Unit {
    override suspend fun invoke(scope: CoroutineScope) {
        fragment.loadWeather()
    }
}
