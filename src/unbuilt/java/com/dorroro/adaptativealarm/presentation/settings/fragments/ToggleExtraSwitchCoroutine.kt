/*
 * Flips the extra switch of the given binding to the opposite checked state
 */
package com.dorroro.adaptativealarm.presentation.settings.fragments

import binding.NightSettingsBinding

internal suspend fun ToggleExtraSwitchCoroutine(
    `$this_with`: NightSettingsBinding,
) {
    `$this_with`.extraSwitch.setChecked(!`$this_with`.extraSwitch.isChecked());
}
