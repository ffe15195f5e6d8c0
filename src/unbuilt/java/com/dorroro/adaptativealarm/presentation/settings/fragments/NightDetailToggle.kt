/*
 * Invoking it inverts the detail switch's checked state in the night settings binding.
 */
package com.dorroro.adaptativealarm.presentation.settings.fragments

import databinding.NightSettingsBinding

class NightDetailToggle(private val binding: NightSettingsBinding) {
    operator fun invoke() { binding.detailSwitch.isChecked = !binding.detailSwitch.isChecked }
}
