/*
 * Invoking it delegates to the fragment's refreshFontSizeText and returns that call's result.
 */
package com.dorroro.adaptativealarm.presentation.settings.fragments

import kotlinx.coroutines.CoroutineScope

class NightSettingsRefresh(
    private val fragment: SettingsNightFragment
) {
    operator fun invoke(scope: CoroutineScope) = fragment.refreshFontSizeText()
}
