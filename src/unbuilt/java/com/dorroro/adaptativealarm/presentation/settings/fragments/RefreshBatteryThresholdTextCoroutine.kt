/*
 * Asks the given SettingsNightFragment to redraw its battery threshold text
 */
package com.dorroro.adaptativealarm.presentation.settings.fragments

internal suspend fun RefreshBatteryThresholdTextCoroutine(
    `this$0`: SettingsNightFragment,
) {
    `this$0`.refreshBatteryThresholdText();
}
