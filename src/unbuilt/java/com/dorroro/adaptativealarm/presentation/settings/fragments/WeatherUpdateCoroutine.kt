/*
 * Turns weather off in the settings repository and reloads the fragment's weather through h_2.g.
 * If the fragment still reports weather enabled, it requests an immediate weather sync whose
 * callbacks dismiss the weather dialog and apply the scheduled interval.
 */
package com.dorroro.adaptativealarm.presentation.settings.fragments

import com.dorroro.adaptativealarm.weather.WeatherUpdaterWorker
import xl.f1_2
import xl.h_2
import xl.s1_2

internal class WeatherUpdateCoroutine(
        private val fragment: SettingsWeatherFragment
) {



    suspend operator fun invoke() {
        fragment.settingsRepository.setWeatherEnabled(false)
        h_2.g(f1_2.c()) {
            fragment.reloadWeather()
        }
        // This reads the fragment's own flag, not the repository value set to false above.
        if (fragment.isWeatherEnabled) {
            val ctx=fragment.requireContext().applicationContext
            // The interval that onWorkScheduled receives is applied with isWork true, and doneFunc
            // then runs syncWeatherSuspend.
            WeatherUpdaterWorker.syncWeather(ctx, immediateSync = true,
                    onConfigReady = {
                        fragment.dismissWeatherDialog()
                    },
                    onWorkScheduled = {
                        fragment.applyWeatherInterval(
                                true,
                                interval = it, isWork = true,
                                doneFunc = { fragment.syncWeatherSuspend() })
                    },
                    dispatcherProvider = s1_2.u )
        }
    }
}
