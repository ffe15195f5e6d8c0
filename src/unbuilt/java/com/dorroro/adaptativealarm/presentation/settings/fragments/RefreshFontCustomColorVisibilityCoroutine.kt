/*
 * Asks the given SettingsNightFragment to refresh its custom font color visibility
 */
package com.dorroro.adaptativealarm.presentation.settings.fragments

internal suspend fun RefreshFontCustomColorVisibilityCoroutine(
    `this$0`: SettingsNightFragment,
) {
    `this$0`.refreshFontCustomColorVisibility();
}
