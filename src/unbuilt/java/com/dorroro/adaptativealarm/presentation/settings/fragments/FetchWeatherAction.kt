/*
 * Suspend coroutine-scope block that runs loadWeather for the fragment; the receiving scope is
 * ignored.
 */
package com.dorroro.adaptativealarm.presentation.settings.fragments

import xl.CoroutineScope

/**
 * Lance le chargement météo du fragment.
 */
internal class FetchWeatherAction(
    private val fragment: SettingsWeatherFragment
) : suspend CoroutineScope.() -> Unit {

    override suspend fun invoke(scope: CoroutineScope) {
        loadWeather(fragment);
    }
}
