package com.dorroro.adaptativealarm.presentation.settings.fragments

import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.withContext

/**
 * Saves the night value, then refreshes the font custom color icon on the main thread.
 */
class SaveNightValueCoroutine(
    private val fragment: SettingsNightFragment,
    private val value: Int
) {
    /**
     * Runs the save before the refresh, so the icon reflects the stored night value.
     */
    suspend operator fun invoke(scope: CoroutineScope) {

        with(fragment) {
            getSettings().saveNightValue(value)
            // Switches to the main thread only for the refresh, after the save has returned.
            withContext(Dispatchers.Main) { ApplyNightSettingsRefresh(fragment)(this@withContext) }
        }
    }
}
