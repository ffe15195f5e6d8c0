/*
 * Flips the main switch of the given binding to the opposite checked state
 */
package com.dorroro.adaptativealarm.presentation.settings.fragments

import binding.NightSettingsBinding

internal suspend fun ToggleMainSwitchCoroutine(
    `$this_with`: NightSettingsBinding,
) {
    `$this_with`.mainSwitch.setChecked(!`$this_with`.mainSwitch.isChecked());
}
