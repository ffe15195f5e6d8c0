/*
 * Marks weather as enabled in the fragment's settings repository and saves it, then hands h_2.g a
 * block that shows the weather timeout-error toast.
 */
package com.dorroro.adaptativealarm.presentation.settings.fragments

import com.dorroro.adaptativealarm.R
import xl.f1_2
import xl.h_2

internal class WeatherStatusCoroutine(
        private val fragment: SettingsWeatherFragment
) {
    suspend operator fun invoke(responseCode: Int) {
        fragment.settingsRepository.setWeatherEnabled(true)
        fragment.settingsRepository.save()
        h_2.g(f1_2.c()) {
            fragment.showToast(R.string.weather_error_timeout)
        }

    }

}
