/*
 * Each invocation inverts the night switch's checked state in the given night settings binding.
 */
package com.dorroro.adaptativealarm.presentation.settings.fragments

import databinding.NightSettingsBinding

class NightSwitchToggle(
    private val binding: NightSettingsBinding
) {
    operator fun invoke() { binding.nightSwitch.isChecked = !binding.nightSwitch.isChecked }
}
