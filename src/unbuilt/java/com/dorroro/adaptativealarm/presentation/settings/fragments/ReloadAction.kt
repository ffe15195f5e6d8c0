package com.dorroro.adaptativealarm.presentation.settings.fragments

/** Relance le chargement des données météo du fragment. */
internal class ReloadAction(
    private val fragment: SettingsWeatherFragment
) : () -> Unit {

    fun reloadWeather() {
        // invoke() and reloadWeather() are interchangeable; both only delegate to the fragment.
        reloadWeatherData(fragment);
    }

    override operator fun invoke() = reloadWeather()
}
