/*
 * Sets the option row's enabled state from the settings, then refreshes the placeholder and
 * battery view visibility
 */
package com.dorroro.adaptativealarm.presentation.settings.fragments

internal suspend fun UpdateEnabledStateCoroutine(
    `this$0`: SettingsNightFragment,
) {
    `this$0`.getBinding().optionRow.setEnabled(`this$0`.getSettings().isOptionEnabled());
    `this$0`.refreshPlaceholder();
    `this$0`.refreshBatteryViewVisibility();
}
