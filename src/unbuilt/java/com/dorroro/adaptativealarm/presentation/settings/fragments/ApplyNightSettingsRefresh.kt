/*
 * Refreshes the fragment's font custom color icon; SaveNightValueCoroutine runs it on the main
 * thread after saving.
 */
package com.dorroro.adaptativealarm.presentation.settings.fragments

import kotlinx.coroutines.CoroutineScope

class ApplyNightSettingsRefresh(
    private val fragment: SettingsNightFragment
) {
    suspend operator fun invoke(scope: CoroutineScope) {

        with(fragment) {
            refreshFontCustomColorIcon()

        }

    }
}
