package com.dorroro.adaptativealarm.presentation.settings.fragments

import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.withContext

/**
 * Saves the night time value, then refreshes the background color icon on the main thread.
 */
class SaveNightTimeCoroutine(
    private val fragment: SettingsNightFragment,
    private val value: Int
) {
    /**
     * Runs the save before the icon refresh, so the refresh sees the stored night time.
     */
    suspend operator fun invoke(scope: CoroutineScope) {

        with(fragment) {
            getSettings().saveNightTime(value)
            // Switches to the main thread only for the refresh, after the save has returned.
            withContext(Dispatchers.Main) { ReloadNightSettings(fragment)(this@withContext) }
        }
    }
}
