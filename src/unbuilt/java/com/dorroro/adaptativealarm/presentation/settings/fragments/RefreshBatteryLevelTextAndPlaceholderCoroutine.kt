/*
 * Refreshes the fragment's battery level text, then its placeholder, one after the other
 */
package com.dorroro.adaptativealarm.presentation.settings.fragments

internal suspend fun RefreshBatteryLevelTextAndPlaceholderCoroutine(
    `this$0`: SettingsNightFragment,
) {
    `this$0`.refreshBatteryLevelText();
    `this$0`.refreshPlaceholder();
}
