/*
 * Suspend block that enqueues WeatherUpdaterWorker with a ReloadAction and an IntervalListener for
 * the same fragment; the receiving scope is unused.
 */
package com.dorroro.adaptativealarm.presentation.settings.fragments

import android.content.Context
import com.dorroro.adaptativealarm.weather.WeatherUpdaterWorker
import xl.CoroutineScope
import xl.s1_2

/**
 * Planifie la mise à jour météo via WeatherUpdaterWorker.
 */
internal class WeatherEnqueueAction(
    private val context: Context,
    private val fragment: SettingsWeatherFragment
) : suspend CoroutineScope.() -> Unit {

    override suspend fun invoke(scope: CoroutineScope) {
        // The worker receives the application context, not the passed context itself.
        val appContext = context.applicationContext
        WeatherUpdaterWorker.enqueue(
            appContext,
            false,
            ReloadAction(fragment),
            IntervalListener(fragment),
            s1_2.u
        )
    }
}
