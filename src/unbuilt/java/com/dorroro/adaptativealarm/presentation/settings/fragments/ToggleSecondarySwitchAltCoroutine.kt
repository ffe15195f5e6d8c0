/*
 * Flips the secondary switch of the given binding to the opposite checked state
 */
package com.dorroro.adaptativealarm.presentation.settings.fragments

import binding.NightSettingsBinding

internal suspend fun ToggleSecondarySwitchAltCoroutine(
    `$this_with`: NightSettingsBinding,
) {
    `$this_with`.secondarySwitch.setChecked(!`$this_with`.secondarySwitch.isChecked());
}
