/*
 * Refreshes the night settings fragment's touch option text when invoked; the scope argument is
 * not used.
 */
package com.dorroro.adaptativealarm.presentation.settings.fragments

import kotlinx.coroutines.CoroutineScope

class ApplyNightSetting(
    private val fragment: SettingsNightFragment
) {
    suspend operator fun invoke(scope: CoroutineScope) {

        with(fragment) {
            refreshTouchOptionText()

        }

    }
}
